/*
 * Toasts the error message when fetching avatar upload credentials fails; the error code goes
 * unused.
 */
package com.valrato.hole.ui.activity.login

import com.valrato.hole.extend.toast

/**
 * description : 上传头像 - 获取OSS鉴权失败
 */
class AvatarAuthErrorHandler(private val activity: LoginEditPersonalInformationActivity) :
    (String, Int) -> Unit {
    override fun invoke(errorMsg: String, errorCode: Int) = activity.toast(errorMsg)
}
