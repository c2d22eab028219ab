/*
 * Shows a list of strings as cells in which exactly one cell at most is marked. A cell is marked
 * when its position equals currentSelectIndex, and the mark is a selection view that is made
 * visible. Tapping a cell's text stores that cell's position and calls notifyDataSetChanged. That
 * call rebinds every cell, so the mark moves to the tapped cell.
 */
package com.valrato.hole.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.valrato.hole.R
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.visible
import com.noober.background.view.BLTextView
import com.noober.background.view.BLView
import com.qmuiteam.qmui.kotlin.onClick

class GridPriceSelectViewAdapter(private val items: List<String>,private val context: Context) : BaseAdapter() {

    /**
     * Starts at 0, so the first cell is marked until a tap; an index outside the list marks no
     * cell.
     */
    var currentSelectIndex = 0
    private var itemTextView: BLTextView? = null

    private var layoutInflater: LayoutInflater? = null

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
            layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }
        var view = convertView
        // A recycled view keeps its old marker state, so the branch below must set the selection
        // view to both visible and gone.
        if (view == null) view = layoutInflater!!.inflate(R.layout.item_grid_price_picker, null)
        itemTextView = view!!.findViewById(R.id.grid_price_picker_item_tv)
        val selectView = view.findViewById<BLView>(R.id.grid_price_picker_item_selected_view)
        itemTextView!!.text = items[position]
        itemTextView!!.layoutParams
        if (position == currentSelectIndex) {
            selectView.visible()
        } else {
            selectView.gone()
        }
        // The listener is replaced on every bind, so a recycled cell reports the position it now
        // shows rather than the one it was first bound to.
        itemTextView!!.onClick {
            currentSelectIndex = position
            notifyDataSetChanged()
        }
        return view
    }
}
