/*
 * Receives the result of the OSS credential request and starts the avatar upload with those
 * credentials. A null result gives only a toast. A non-null result shows a loading indicator and
 * hands the upload to the OSS helper, along with the success and error callbacks.
 * AvatarUploadErrorCallback later dismisses that indicator.
 */
package com.valrato.hole.ui.activity.login

import com.valrato.hole.R
import com.valrato.hole.entity.OSSAuthEntity
import com.valrato.hole.extend.isNull
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.uploadFileByOSS
import kotlin.jvm.functions.Function1

/**
 * OSS认证信息返回回调事件
 */
internal class OssAuthObserver(
    private val activity: LoginEditPersonalInformationActivity
) : Function1<OSSAuthEntity?, Unit> {
    override fun invoke(ossInfoEntity: OSSAuthEntity?) {
        //如果没有拿到认证信息
        if (ossInfoEntity.isNull()) {
            // No loading indicator is shown on this path, so there is nothing to dismiss.
            activity.toast(R.string.avatar_upload_failed_please_try_again)
        }
        //拿到认证信息
        if (!ossInfoEntity.isNull()) {
            // This loading indicator stays up until AvatarUploadSuccess or
            // AvatarUploadErrorCallback handles the upload result.
            activity.showLoading(false)
            ossInfoEntity!!.run {
                // The object key is the file name under the "avatar/" prefix. The entity is passed
                // on so the success handler can use the same credentials.
                uploadFileByOSS(
                    access_key_id,
                    access_key_secret,
                    security_token,
                    end_point,
                    bucket_name,
                    null,
                    "avatar/$uploadFileName",
                    localFilePath,
                    AvatarUploadSuccess(activity, ossInfoEntity!!),
                    AvatarUploadErrorCallback(activity)
                )
            }
        }
    }
}
