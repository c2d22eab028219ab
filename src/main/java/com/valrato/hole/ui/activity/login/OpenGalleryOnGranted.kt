/*
 * Opens the image picker once the gallery permission is granted. The picker allows one image,
 * crops it to a square and compresses it, then passes the result to GalleryResultListener.
 */
package com.valrato.hole.ui.activity.login

import com.valrato.hole.widget.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType

/**
 * description : 相册打开的 - 权限授权成功后
 */
class OpenGalleryOnGranted(private val activity: LoginEditPersonalInformationActivity) : (Boolean) -> Unit {
    override fun invoke(isGranted: Boolean) {
        // A denied permission does nothing, not even show a message.
        if (!isGranted) return
        PictureSelector
            .create(activity)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(1) // 选择最大张数
            .isPreviewImage(true)
            .isCompress(true) // 是否压缩
            .compressQuality(20)
            .minimumCompressSize(200) // 小于多少kb不压缩
            .imageEngine(GlideEngine())
            .isAndroidQTransform(true) // 兼容 Android10.0 版本获取选择资源
            .isEnableCrop(true)
            .withAspectRatio(1, 1)
            .forResult(GalleryResultListener(activity))
    }
}
