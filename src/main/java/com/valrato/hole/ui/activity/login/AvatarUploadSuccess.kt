/*
 * Completes a successful avatar upload by closing the loading dialog and saving the new avatar URL
 * to the user's info.
 */
package com.valrato.hole.ui.activity.login

import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.valrato.hole.entity.OSSAuthEntity

/**
 * description : 上传头像 - 成功
 */
class AvatarUploadSuccess(
    private val activity: LoginEditPersonalInformationActivity,
    private val entity: OSSAuthEntity
) :
    (PutObjectRequest, PutObjectResult) -> Unit {
    override fun invoke(request: PutObjectRequest, result: PutObjectResult) {
        activity.dismissLoading()
        // For example, host_name h and uploadFileName a.jpg give h/avatar/a.jpg.
        activity.updateUserInfo(avatarUrl = entity.host_name + "/avatar/" + entity.uploadFileName)
    }
}
