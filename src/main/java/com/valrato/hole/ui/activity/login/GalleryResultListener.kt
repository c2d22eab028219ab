package com.valrato.hole.ui.activity.login

import com.bumptech.glide.Glide
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.valrato.hole.R

/**
 * description : 相册选择头像 - 结果
 * Only the first picked item is used, and its compressed file is shown as the preview.
 */
class GalleryResultListener(private val activity: LoginEditPersonalInformationActivity) : OnResultCallbackListener<LocalMedia> {
    override fun onResult(result: MutableList<LocalMedia>) {
        val media = result.firstOrNull() ?: return
        activity.currentMedia = media
        Glide.with(activity).load(media.compressPath).into(activity.findViewById<QMUIRadiusImageView>(R.id.avatar_iv))
    }

    override fun onCancel() {}
}
