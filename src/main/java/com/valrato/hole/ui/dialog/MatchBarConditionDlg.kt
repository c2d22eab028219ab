/*
 * Subclasses supply the title, the list and the preselected entry. show(info, onPicked) builds the
 * view. Each option tap then moves curMath and recolours every option. The listener from
 * confirmClick hands the picked title plus the first callback parameter to onPicked. The dialog
 * has no content until show(info, ...) runs.
 */
package com.valrato.hole.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.valrato.hole.R
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.dp2px
import com.valrato.hole.viewmodel.MatchConditionEntity
import com.valrato.hole.viewmodel.MatchInfoEntity

/**
 * Bottom picker for one bar-match condition. It lists the conditions of the match info with the
 * current one marked; the confirm button reports the picked condition's title and id.
 */
abstract class MatchBarConditionDlg(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    /**
     * The condition currently highlighted; it starts as selected(info) and may stay null, in which
     * case confirm reports an empty title.
     */
    var curMath: MatchConditionEntity? = null

    protected abstract val title: String

    protected abstract fun conditions(info: MatchInfoEntity): List<MatchConditionEntity>

    protected abstract fun selected(info: MatchInfoEntity): MatchConditionEntity?

    protected abstract fun confirmClick(callback: DialogCallback): (View) -> Unit

    fun show(info: MatchInfoEntity, onPicked: (text: String, conditionId: String) -> Unit) {
        setContentView(R.layout.dialog_match_bar_condition)
        findViewById<TextView>(R.id.tv_title).text = title
        curMath = selected(info)
        val options = findViewById<LinearLayout>(R.id.ly_options)
        conditions(info).forEach { condition ->
            options.addView(TextView(context).apply {
                // A condition titled 18-25 with des 热门 reads "18-25  热门" (two spaces); an empty
                // des shows the title alone.
                text = if (condition.des.isEmpty()) condition.title else "${condition.title}  ${condition.des}"
                // The tag carries the condition so markPicked can read it back; markPicked casts
                // every child of ly_options to TextView.
                tag = condition
                setPadding(0, context.dp2px(12), 0, context.dp2px(12))
                setOnClickListener {
                    curMath = condition
                    markPicked(options)
                }
            })
        }
        // Highlights the preselected entry once all options exist.
        markPicked(options)
        findViewById<TextView>(R.id.tv_done).clickNoRepeat(action = confirmClick(object : DialogCallback {
            override fun onClick(vId: Int, vararg params: String) {
                // The condition id is the callback's first parameter, empty when none comes.
                onPicked(curMath?.title ?: "", params.firstOrNull() ?: "")
            }
        }))
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        show()
    }

    private fun markPicked(options: LinearLayout) {
        for (i in 0 until options.childCount) {
            val option = options.getChildAt(i) as TextView
            val picked = (option.tag as MatchConditionEntity).condition_id == curMath?.condition_id
            option.setTextColor(Color.parseColor(if (picked) "#FFBE00" else "#333333"))
        }
    }
}
