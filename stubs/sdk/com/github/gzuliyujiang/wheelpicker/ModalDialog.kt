// Stand-in for AndroidPicker (com.github.gzuliyujiang.wheelpicker): a bottom dialog with cancel, title, OK and wheels.
package com.github.gzuliyujiang.wheelpicker

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView

abstract class ModalDialog(activity: Activity) : Dialog(activity) {
    private val titleView = TextView(activity).apply { gravity = Gravity.CENTER }
    protected val wheels = LinearLayout(activity)

    init {
        val pad = (12 * activity.resources.displayMetrics.density).toInt()
        fun button(text: String, click: () -> Unit) = TextView(activity).apply {
            this.text = text
            setPadding(pad, pad, pad, pad)
            setOnClickListener { click(); dismiss() }
        }
        val header = LinearLayout(activity).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(button("取消") {})
            addView(titleView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(button("确定") { onOk() })
        }
        setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(header)
            addView(wheels)
        })
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    protected abstract fun onOk()

    protected fun wheel() = NumberPicker(context).also {
        it.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        wheels.addView(it, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
    }

    /** Puts [items] on [picker] and selects [index] (clamped). */
    protected fun fill(picker: NumberPicker, items: List<*>, index: Int) {
        picker.displayedValues = null
        picker.minValue = 0
        picker.maxValue = maxOf(0, items.size - 1)
        picker.displayedValues = if (items.isEmpty()) arrayOf("") else items.map { it.toString() }.toTypedArray()
        picker.value = index.coerceIn(0, picker.maxValue)
        picker.wrapSelectorWheel = false
    }
}
