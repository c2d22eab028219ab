// Stand-in for Android-PickerView (com.bigkoo.pickerview): year..second wheels put into the decor view (or the
// activity's content), reporting each change of the date.
package com.bigkoo.pickerview.view

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.contrarywind.view.WheelView
import java.util.Calendar

class TimePickerView internal constructor(private val o: TimePickerBuilder) {
    private val fields = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND)
    private val start = o.startDate ?: Calendar.getInstance().apply { set(1900, 0, 1, 0, 0, 0) }
    private val end = o.endDate ?: Calendar.getInstance().apply { set(2100, 11, 31, 23, 59, 59) }
    private val date = (o.date?.clone() as Calendar?) ?: Calendar.getInstance()
    private val wheels = arrayOfNulls<WheelView>(6)
    private var parent: ViewGroup? = null
    private var root: View? = null

    private val isShowing get() = root?.parent != null

    /**
     * Nothing here ever calls the builder's OnTimeSelectListener, which Android-PickerView calls
     * from its submit button, so choices reach the app only through the change listener.
     */
    fun show() {
        if (isShowing) return
        val ctx = o.context
        val parent: ViewGroup = o.decorView ?: (ctx as Activity).findViewById<ViewGroup>(android.R.id.content)!!
        val root = if (o.layoutRes != 0) LayoutInflater.from(ctx).inflate(o.layoutRes, parent, false) else LinearLayout(ctx)
        o.customListener?.customLayout(root)
        o.bgColor?.let { root.setBackgroundColor(it) }
        val holder = ctx.resources.getIdentifier("timepicker", "id", ctx.packageName).takeIf { it != 0 }
            ?.let { root.findViewById<ViewGroup>(it) } ?: root as ViewGroup
        val row = LinearLayout(ctx)
        for (i in fields.indices) if (o.type.getOrElse(i) { false }) {
            val wheel = WheelView(ctx)
            wheel.setCyclic(false)
            o.textColorCenter?.let { wheel.setTextColorCenter(it) }
            wheel.setOnItemSelectedListener { index -> pick(i, index) }
            wheels[i] = wheel
            row.addView(wheel, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        holder.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (date.before(start)) date.timeInMillis = start.timeInMillis
        if (date.after(end)) date.timeInMillis = end.timeInMillis
        refresh()
        parent.addView(root)
        this.parent = parent
        this.root = root
    }

    fun dismiss() {
        parent?.removeView(root)
    }

    private fun range(i: Int) = when (i) {
        0 -> start.get(Calendar.YEAR)..end.get(Calendar.YEAR)
        // Months, days and times always show their full span, and picks outside the range are
        // clamped afterwards, while Android-PickerView narrows these wheels at the range edges.
        1 -> 1..12
        2 -> 1..date.getActualMaximum(Calendar.DAY_OF_MONTH)
        3 -> 0..23
        else -> 0..59
    }

    private fun pick(i: Int, index: Int) {
        val value = range(i).first + index
        if (i >= 2) date.set(fields[i], value) else {
            val day = date.get(Calendar.DAY_OF_MONTH)
            date.set(Calendar.DAY_OF_MONTH, 1)
            date.set(fields[i], if (i == 1) value - 1 else value)
            date.set(Calendar.DAY_OF_MONTH, minOf(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)))
        }
        if (date.before(start)) date.timeInMillis = start.timeInMillis
        if (date.after(end)) date.timeInMillis = end.timeInMillis
        refresh()
        o.changeListener?.onTimeSelectChanged(date.time)
    }

    private fun refresh() {
        for (i in fields.indices) {
            val wheel = wheels[i] ?: continue
            val r = range(i)
            wheel.adapter = ArrayWheelAdapter(r.map { "$it${o.labels[i]}" })
            wheel.currentItem = date.get(fields[i]) + (if (i == 1) 1 else 0) - r.first
        }
    }
}
