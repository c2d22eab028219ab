/*
 * Shows a wheel date/time picker inside a dialog fragment and returns the chosen value as a
 * formatted string. newInstance stores the title, range, start date, visible wheels and format
 * pattern in the arguments; initView reads them back to build the picker in the layout's
 * container. Each wheel change updates mDateTime, and the confirm button passes that string to
 * customCallback.
 */
package com.valrato.hole.ui.dialog

import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.valrato.hole.MyApplication
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DateSelectorDialog : BaseDialogFragment() {

    /**
     * Lazy because the arguments are only readable once newInstance has attached them; the pattern
     * decides which fields reach the result, so with hours and minutes shown a pattern like
     * yyyy-MM-dd HH:mm is needed or the time is dropped.
     */
    private val mSimpleDateFormatter: SimpleDateFormat by lazy {
        SimpleDateFormat(
            requireArguments().getString("datePattern", "yyyy-MM-dd"), Locale.CHINA
        )
    }

    companion object {
        /**
         * Null startDate, endDate or currentDate are stored as null and handed to the picker as
         * is; the six flags pick the wheels, date columns only by default.
         */
        fun newInstance(
            title: String = MyApplication.app.getString(R.string.select_date_label),
            startDate: Calendar? = null,
            endDate: Calendar? = null,
            currentDate: Calendar? = null,
            year: Boolean = true,
            month: Boolean = true,
            day: Boolean = true,
            hours: Boolean = false,
            minutes: Boolean = false,
            seconds: Boolean = false,
            datePattern: String = "yyyy-MM-dd"
        ): DateSelectorDialog {
            val fragment = DateSelectorDialog()
            fragment.arguments = Bundle().apply {
                putString("title", title)

                putSerializable("startDate", startDate)
                putSerializable("endDate", endDate)
                putSerializable("currentDate", currentDate)

                putBoolean("year", year)
                putBoolean("month", month)
                putBoolean("day", day)
                putBoolean("hours", hours)
                putBoolean("minutes", minutes)
                putBoolean("seconds", seconds)

                putString("datePattern", datePattern)
            }
            return fragment
        }
    }

    /**
     * Last selected value, already formatted; this is what the confirm button sends.
     */
    private var mDateTime = ""

    override fun initView() {
        // Seeded before any scroll so confirming at once returns the start date, or now when
        // currentDate is null.
        mDateTime = mSimpleDateFormatter.format((requireArguments().getSerializable("currentDate") as Calendar?)?.time ?: Date())
        // The picker's own confirm handler does nothing; the result leaves through tvSure below,
        // and the picker is drawn inside flContainer rather than as a separate dialog.
        TimePickerBuilder(context) { _, _ -> }// 确认按钮监听
            .setType(
                booleanArrayOf(
                    requireArguments().getBoolean("year", true),
                    requireArguments().getBoolean("month", true),
                    requireArguments().getBoolean("day", true),
                    requireArguments().getBoolean("hours", false),
                    requireArguments().getBoolean("minutes", false),
                    requireArguments().getBoolean("seconds", false)
                )
            ).setDecorView(requireView().findViewById<FrameLayout>(R.id.flContainer)).isDialog(false)
            .setOutSideCancelable(false).setBgColor(Color.parseColor("#222436"))
            .setLayoutRes(R.layout.layout_custon_time_selector) { v ->
                v.findViewById<TextView>(R.id.title_tv).text = requireArguments().getString("title")
            }.setOutSideColor(Color.TRANSPARENT)// 时间选择改变回调
            .setTimeSelectChangeListener { date ->
                mDateTime = mSimpleDateFormatter.format(date)
            }.setDate(requireArguments().getSerializable("currentDate") as Calendar?)
            .setRangDate(

                requireArguments().getSerializable("startDate") as Calendar?,
                requireArguments().getSerializable("endDate") as Calendar?

            ).setTitleSize(20).setTextColorOut(Color.parseColor("#FFB3B3B3"))
            .setTextColorCenter(resources.getColor(R.color.confirm_text_color)).setLabel(
                getString(R.string.year_label),
                getString(R.string.month_label),
                getString(R.string.day_label),
                "",
                "",
                ""
            ).isCenterLabel(false).build().show()
        // Dismisses first, then reports code 0 with the string; nothing is sent when
        // customCallback is null.
        requireView().findViewById<TextView>(R.id.tvSure).setOnClickListener {
            dismiss()
            customCallback?.callback(0, mDateTime)
        }
        // Cancel closes without calling the callback, so the caller gets no result.
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
    }


    override fun initData() {
    }

    override fun layoutId(): Int {
        return R.layout.dialog_time_selector
    }
}
