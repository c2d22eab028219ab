/*
 * Intent version of the bar-match condition picker: the match info's intent_conditions and
 * select_intent under the title 匹配意向, confirmed through MatchBarIntentDlgClick.
 */
package com.valrato.hole.ui.dialog

import android.content.Context
import android.view.View
import com.valrato.hole.viewmodel.MatchInfoEntity

class MatchBarIntentDlg(context: Context, themeResId: Int) : MatchBarConditionDlg(context, themeResId) {

    override val title = "匹配意向"

    override fun conditions(info: MatchInfoEntity) = info.intent_conditions

    override fun selected(info: MatchInfoEntity) = info.select_intent

    override fun confirmClick(callback: DialogCallback): (View) -> Unit = MatchBarIntentDlgClick(callback, this)
}
