/*
 * Shows a failed request's error message as a toast on the given AccompanyJoinActivity, and
 * ignores the numeric code.
 */
package com.valrato.hole.ui.activity.accompany

import com.valrato.hole.extend.toast

/**
 * @desc ： 请求失败时提示错误信息
 */
internal class AccompanyJoinActivityRegisterVMObserveError(
    private val activity: AccompanyJoinActivity,
) : Function2<@kotlin.ParameterName(name = "errorMsg") String, @kotlin.ParameterName(
    name = "code"
) Int, Unit> {
    override fun invoke(errorMsg: String, code: Int) {
        activity.toast(errorMsg)
    }
}
