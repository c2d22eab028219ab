/*
 * Gender version of the bar-match condition picker: the match info's sex_conditions and select_sex
 * under the title 匹配性别, confirmed through MatchBarGenderDlgClick.
 */
package com.valrato.hole.ui.dialog

import android.content.Context
import android.view.View
import com.valrato.hole.viewmodel.MatchInfoEntity

class MatchBarGenderDlg(context: Context, themeResId: Int) : MatchBarConditionDlg(context, themeResId) {

    override val title = "匹配性别"

    override fun conditions(info: MatchInfoEntity) = info.sex_conditions

    override fun selected(info: MatchInfoEntity) = info.select_sex

    override fun confirmClick(callback: DialogCallback): (View) -> Unit = MatchBarGenderDlgClick(callback, this)
}
