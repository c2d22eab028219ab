/*
 * Handles the upload credentials fetched for a new avatar. A null entity only shows a retry toast.
 * Otherwise a loading dialog opens and the local file is uploaded with the entity's credentials,
 * endpoint and bucket. Completion then passes to AvatarUploadSuccess or AvatarUploadFailure.
 */
package com.valrato.hole.ui.activity.login

import com.valrato.hole.R
import com.valrato.hole.entity.OSSAuthEntity
import com.valrato.hole.extend.uploadFileByOSS
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.isNull

/**
 * description : 上传头像 - 获取OSS鉴权成功
 */
class AvatarAuthObserver(private val activity: LoginEditPersonalInformationActivity) :
    (OSSAuthEntity?) -> Unit {
    override fun invoke(entity: OSSAuthEntity?) {
        if (entity.isNull()) {
            activity.toast(R.string.avatar_upload_failed_please_try_again)
        } else {
            // Loading cannot be cancelled. AvatarUploadSuccess or
            // AvatarUploadFailure closes it.
            activity.showLoading(false)
            // The object key avatar/ plus uploadFileName must match the path that
            // AvatarUploadSuccess appends to host_name.
            uploadFileByOSS(
                entity!!.access_key_id,
                entity.access_key_secret,
                entity.security_token,
                entity.end_point,
                entity.bucket_name,
                null,
                "avatar/" + entity.uploadFileName,
                entity.localFilePath,
                AvatarUploadSuccess(activity, entity),
                AvatarUploadFailure(activity)
            )
        }
    }
}
