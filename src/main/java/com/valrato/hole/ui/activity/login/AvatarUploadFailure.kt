/*
 * Ends a failed avatar upload: it closes the loading dialog, then shows a retry toast; neither
 * exception is read.
 */
package com.valrato.hole.ui.activity.login

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.valrato.hole.R
import com.valrato.hole.extend.toast
import com.qmuiteam.qmui.widget.QMUIRadiusImageView

/**
 * description : 上传头像 - 失败
 */
class AvatarUploadFailure(private val activity: LoginEditPersonalInformationActivity) :
    (PutObjectRequest, ClientException?, ServiceException?) -> Unit {
    override fun invoke(
        request: PutObjectRequest,
        clientException: ClientException?,//客户端异常
        serviceException: ServiceException?//服务端异常
    ) {
        activity.dismissLoading()
        // Posting through the avatar view delays the toast by 100 ms, so it runs after the
        // dismissal above; the activity's layout must contain avatar_iv.
        activity.findViewById<QMUIRadiusImageView>(R.id.avatar_iv).postDelayed({
            activity.toast(R.string.avatar_upload_failed_please_try_again)
        }, 100)
    }
}
