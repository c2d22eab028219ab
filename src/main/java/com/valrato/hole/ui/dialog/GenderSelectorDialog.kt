/*
 * Shows a two-item wheel picker for male or female. Scrolling the wheel updates the gender field.
 * Confirming closes the dialog and reports that value through customCallback with code 0.
 */
package com.valrato.hole.ui.dialog

import android.graphics.Color
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.view.WheelView
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.extend.clickNoRepeat
import com.noober.background.view.BLTextView

fun newGenderSelector(): GenderSelectorDialog {
    return GenderSelectorDialog()
}

class GenderSelectorDialog : BaseDialogFragment() {

    /**
     * Starts at 1, matching wheel index 0, so confirming without scrolling still reports 1. Index
     * 1 maps to 2.
     */
    private var gender: Int = 1

    override fun initView() {
        val wheelGender: WheelView = requireView().findViewById(R.id.wheel_view)
        wheelGender.setCyclic(false) //是否可循环滑动
        wheelGender.setTextColorCenter(Color.WHITE)//设置选中项的颜色
        wheelGender.setTextColorOut(Color.parseColor("#FFB3B3B3"))//设置非选中项的颜色
        wheelGender.setDividerType(WheelView.DividerType.FILL)//条目间分隔线样式
        wheelGender.setDividerColor(Color.parseColor("#FF383A4A")) //分隔线颜色
        wheelGender.setLineSpacingMultiplier(2.0F)
        val contents: ArrayList<String> = arrayListOf(getString(R.string.male_label), getString(R.string.female_label))
        wheelGender.adapter = ArrayWheelAdapter(contents)
        // The adapter has only two items, so only indices 0 and 1 occur. Any other index would
        // leave gender unchanged.
        wheelGender.setOnItemSelectedListener { index ->
            when(index) {
                0 -> {
                    gender = 1
                }
                1 -> {
                    gender = 2
                }
            }
        }
        val cancel = requireView().findViewById<BLTextView>(R.id.tvCancel)
        cancel.clickNoRepeat {
            dismiss()
        }

        val sure = requireView().findViewById<BLTextView>(R.id.tvSure)
        sure.clickNoRepeat {
            // The dialog is dismissed before the callback runs. If customCallback is null, the
            // selection is dropped.
            dismiss()
            customCallback?.callback(0, gender)
        }

    }

    override fun initData() {

    }

    override fun layoutId() = R.layout.dialog_gender_selector

    override fun isCancelable() = true
}
