/*
 * Error handler for a failed avatar upload: it hides the loading indicator and then shows a retry
 * toast, ignoring the request and exception arguments.
 */
package com.valrato.hole.ui.activity.login

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.valrato.hole.R
import com.valrato.hole.extend.toast
import com.qmuiteam.qmui.widget.QMUIRadiusImageView

internal class AvatarUploadErrorCallback(private val activity: LoginEditPersonalInformationActivity) :
    Function3<PutObjectRequest?, ClientException?, ServiceException?, Unit> {
    override fun invoke(
        p1: PutObjectRequest?,
        clientException: ClientException?,
        serviceException: ServiceException?
    ) {
        activity.dismissLoading()

        // postDelayed queues the toast on the avatar view's main-thread handler, so it appears 100
        // ms after the loading dialog has been dismissed.
        activity.findViewById<QMUIRadiusImageView>(R.id.avatar_iv).postDelayed({
            activity.toast(R.string.avatar_upload_failed_please_try_again)
        }, 100)
    }
}
