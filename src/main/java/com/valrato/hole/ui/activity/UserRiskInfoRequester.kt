/*
 * Requests the user's extra infos with extra_types set to risks, only when the int argument is 13;
 * the string is ignored.
 */
package com.valrato.hole.ui.activity

import com.valrato.hole.extend.basePostBody

internal class UserRiskInfoRequester(private val activity: MainActivity) : (String, Int) -> Unit {
    override fun invoke(p1: String, p2: Int) {
        if (p2 == 13) {
            activity.mViewModel.getUserExtraInfos(basePostBody().apply { put("extra_types", "risks") })
        }
    }
}
