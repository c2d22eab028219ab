/*
 * Two linked wheel pickers let the user choose a province and then one of its cities, from a
 * parcelable tree passed in through the arguments. newInstance stores the tree in the bundle.
 * initData fills both wheels from it and defaults to the first province and its first city.
 * initView styles the wheels and keeps province and city in step as the user scrolls. Confirming
 * sends the pair, joined by a hyphen, to customCallback and closes the dialog.
 */
package com.valrato.hole.ui.dialog

import android.graphics.Color
import android.os.Bundle
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.view.WheelView
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.entity.CityTreeEntity
import com.valrato.hole.extend.isNull
import com.valrato.hole.extend.toast
import com.noober.background.view.BLTextView

class ProvinceAndCitySelectorDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(
            cityTree: CityTreeEntity
        ) =
            ProvinceAndCitySelectorDialog().apply {
                arguments = Bundle().apply {
                    putParcelable("cityTree", cityTree)
                }
            }
    }

    /**
     * Read once, on first access, from the bundle filled in newInstance; it is null when the
     * dialog was built without that entry.
     */
    private val cityTree: CityTreeEntity? by lazy { requireArguments().getParcelable("cityTree") }

    override fun layoutId(): Int {
        return R.layout.dialog_province_city_selector
    }

    /**
     * These hold the text of the current picks, and they are the values the confirm button
     * reports.
     */
    private var province = ""
    private var city = ""

    override fun initData() {
        // With no tree, the dialog shows a toast and closes before touching either wheel.
        if (cityTree.isNull()) {
            requireContext().toast(R.string.abnormal_data_msg)
            dismiss()
            return
        }
        view!!.findViewById<WheelView>(R.id.province_wheel).adapter =
            ArrayWheelAdapter(cityTree!!.children)
        // This assumes at least one province; an empty children list throws at index 0.
        view!!.findViewById<WheelView>(R.id.city_wheel).adapter =
            ArrayWheelAdapter(cityTree!!.children[0].children)
        this.province = view!!.findViewById<WheelView>(R.id.province_wheel).adapter.getItem(0).toString()
        this.city =
            view!!.findViewById<WheelView>(R.id.city_wheel).adapter.getItem(0).toString()
    }

    override fun initView() {
        view!!.findViewById<WheelView>(R.id.province_wheel).apply {
            setCyclic(false)
            setTextColorCenter(Color.WHITE)
            setTextColorOut(Color.parseColor("#FFB3B3B3"))
            setDividerType(WheelView.DividerType.FILL)
            setDividerColor(Color.parseColor("#FF383A4A"))
            setLineSpacingMultiplier(2f)
            // Picking a province rebuilds the city wheel from that province's children and resets
            // it to the top. City is then read from index 0 of the new list, so it never keeps a
            // city from the previous province.
            setOnItemSelectedListener { position ->
                view!!.findViewById<WheelView>(R.id.city_wheel)?.apply {
                    currentItem = 0
                    cityTree?.let {
                        adapter = ArrayWheelAdapter(it.children[position].children)
                    }
                    province = view!!.findViewById<WheelView>(R.id.province_wheel).adapter.getItem(position).toString()
                    city = adapter.getItem(currentItem).toString()
                }
            }
        }
        view!!.findViewById<WheelView>(R.id.city_wheel).apply {
            setCyclic(false)
            setTextColorCenter(Color.WHITE)
            setTextColorOut(Color.parseColor("#FFB3B3B3"))
            setDividerType(WheelView.DividerType.FILL)
            setDividerColor(Color.parseColor("#FF383A4A"))
            setLineSpacingMultiplier(2f)
            setOnItemSelectedListener { position ->
                city = view!!.findViewById<WheelView>(R.id.city_wheel).adapter.getItem(position).toString()
            }
        }

        view!!.findViewById<BLTextView>(R.id.tvSure).setOnClickListener {
            // The result code is always 0, and the payload is each item's toString text, e.g.
            // province "Guangdong" and city "Shenzhen" give "Guangdong-Shenzhen".
            customCallback?.callback(0, "$province-$city")
            dismiss()
        }
        view!!.findViewById<BLTextView>(R.id.tvCancel).setOnClickListener { dismiss() }
    }
}
