package com.valrato.hole.ui.activity.login

import com.valrato.hole.extend.toast

/**
 * description : 修改用户信息并登录 - 失败
 */
class UpdateUserInfoErrorHandler(private val activity: LoginEditPersonalInformationActivity) :
    (String, Int) -> Unit {
    /**
     * Only the message is shown; the error code is ignored.
     */
    override fun invoke(errorMsg: String, errorCode: Int) = activity.toast(errorMsg)
}
