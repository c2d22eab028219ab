/*
 * Age version of the bar-match condition picker: the match info's age_conditions and select_age
 * under the title 匹配年龄, confirmed through MatchBarAgeDlgClick.
 */
package com.valrato.hole.ui.dialog

import android.content.Context
import android.view.View
import com.valrato.hole.viewmodel.MatchInfoEntity

class MatchBarAgeDlg(context: Context, themeResId: Int) : MatchBarConditionDlg(context, themeResId) {

    override val title = "匹配年龄"

    override fun conditions(info: MatchInfoEntity) = info.age_conditions

    override fun selected(info: MatchInfoEntity) = info.select_age

    override fun confirmClick(callback: DialogCallback): (View) -> Unit = MatchBarAgeDlgClick(callback, this)
}
