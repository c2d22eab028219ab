/*
 * Backs a GridView of text choices. Each row shows a pick icon and a selected state depending on
 * whether its string is in pickedItems. Taps handled in getView edit pickedItems in single-pick or
 * multi-pick mode, chosen by isMutable, then report the list through valueChangeCallback and
 * redraw. Items are matched by string value, so duplicate strings share one picked state. When
 * both a grid and layoutHeightAction are given, the grid's height is set at construction and after
 * updateItems.
 */
package com.valrato.hole.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import com.valrato.hole.R
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.visible
import com.noober.background.view.BLTextView

class GridPickerViewAdapter(
    var items: List<String>,
    private val context: Context,
    private val gridView: GridView? = null,
    private val isMutable: Boolean = false,
    var pickedItems: MutableList<String> = mutableListOf(),
    private val layoutHeightAction: ((GridPickerViewAdapter) -> Int)? = null,
    private val showPickedTag: Boolean = true,
    private val valueChangeCallback: ((List<String>) -> Unit)? = null
) : BaseAdapter() {

    /**
     * Position of the last tap that was handled; a tap that returns early leaves it unchanged.
     */
    var currentSelectIndex = 0
    /**
     * Reassigned on every getView call, so it only holds the text view of the most recently bound
     * row.
     */
    private lateinit var itemTextView: BLTextView
    private var layoutInflater: LayoutInflater? = null

    /**
     * With items present and nothing picked, the first item is picked and sent to the callback
     * during construction.
     */
    init {
        if (items.isNotEmpty()) {
            if (pickedItems.isEmpty()) {
                pickedItems.add(items.first())
                valueChangeCallback?.invoke(pickedItems)
            }
        }
        setGridViewHeightBasedOnChildren()
    }

    fun updatePickedItems(items: List<String>) {
        this.pickedItems = items.toMutableList()
        this.notifyDataSetChanged()
        valueChangeCallback?.invoke(pickedItems)
    }

    fun updateItems(items: List<String>) {
        this.items = items.toMutableList()
        this.notifyDataSetChanged()
        // Height is recomputed only here and at construction, because only the item list changes
        // the row count.
        setGridViewHeightBasedOnChildren()
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        if (layoutInflater == null) {
            layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                    as LayoutInflater
        }
        val gridView = convertView ?: layoutInflater!!.inflate(R.layout.item_grid_picker, null)
        itemTextView = gridView.findViewById(R.id.tv_text)
        val pickIcon: ImageView = gridView.findViewById(R.id.iv_pick)
        itemTextView.text = items[position]
        if (pickedItems.contains(items[position])) {
            if (showPickedTag) {
                pickIcon.visible()
            } else {
                pickIcon.gone()
            }
            itemTextView.isSelected = true
        } else {
            pickIcon.gone()
            itemTextView.isSelected = false
        }
        // The listener is set again on each bind, so it captures this row's current position. For
        // example, with items A, B, C and A picked, in single mode a tap on B gives [B] and a
        // second tap on B does nothing. In multi mode a tap on B gives [A, B], and a tap on A then
        // gives [B].
        gridView.clickNoRepeat {
            val item = items[position]
            if (pickedItems.contains(item)) {
                // In single-pick mode the only picked item can't be unpicked
                if (!isMutable && pickedItems.size <= 1) {
                    return@clickNoRepeat
                }
                if (isMutable) {
                    pickedItems.remove(item)
                }
                valueChangeCallback?.invoke(pickedItems)

            } else {
                if (isMutable) {
                    pickedItems.add(item)
                } else {
                    // Single-pick mode swaps in a fresh list rather than clearing the old one, so
                    // a list already handed to the callback keeps its old contents.
                    pickedItems = mutableListOf()
                    pickedItems.add(item)

                }
                valueChangeCallback?.invoke(pickedItems)
            }
            currentSelectIndex = position
            notifyDataSetChanged()
        }
        return gridView
    }

    private fun setGridViewHeightBasedOnChildren() {
        // The lambda receives this adapter, and its result becomes the grid's layout height.
        if (gridView == null || layoutHeightAction == null) {
            return
        }

        val params = gridView.layoutParams
        params.height = layoutHeightAction.invoke(this)
        gridView.layoutParams = params
    }
}
