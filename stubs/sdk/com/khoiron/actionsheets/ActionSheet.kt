// Stand-in for ActionSheet-Android (com.khoiron.actionsheets): a bottom dialog listing entries and a cancel row.
package com.khoiron.actionsheets

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.khoiron.actionsheets.callback.ActionSheetCallBack

class ActionSheet(private val context: Context, private val data: List<String>) {
    private var cancelTitle = "Cancel"
    private var cancelColor = Color.BLUE
    private var dataColor = Color.BLUE

    /**
     * Returns this and changes nothing, because this stub's sheet has no title row to hide, while
     * the library's hideTitle hides the title shown above the entries.
     */
    fun hideTitle() = this
    fun setCancelTitle(title: String) = apply { cancelTitle = title }
    fun setColorTitleCancel(color: Int) = apply { cancelColor = color }
    fun setColorData(color: Int) = apply { dataColor = color }

    fun create(callback: ActionSheetCallBack) {
        val dialog = Dialog(context)
        val pad = (14 * context.resources.displayMetrics.density).toInt()
        fun row(text: String, color: Int, click: () -> Unit) = TextView(context).apply {
            this.text = text
            setTextColor(color)
            gravity = Gravity.CENTER
            setPadding(pad, pad, pad, pad)
            setOnClickListener { dialog.dismiss(); click() }
        }
        val list = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            data.forEachIndexed { i, s -> addView(row(s, dataColor) { callback.data(s, i) }) }
            addView(row(cancelTitle, cancelColor) {})
        }
        dialog.setContentView(list)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        dialog.show()
    }
}
