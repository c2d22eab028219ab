package com.valrato.hole.ui.activity.accompany

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.valrato.hole.widget.GlideEngine

/**
 * 封面选择：存储权限通过后打开相册选一张图，结果交给 AccompanyJoinCoverResultCallback。
 */
internal class AccompanyJoinCoverPickerCallback(private val activity: AccompanyJoinDetailActivity) : (Boolean) -> Unit {
    override fun invoke(isGranted: Boolean) {
        if (!isGranted) return
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(1)
            .isPreviewImage(true)
            .isCompress(true)
            .compressQuality(20)
            .minimumCompressSize(200)
            .imageEngine(GlideEngine())
            .isAndroidQTransform(true)
            .forResult(AccompanyJoinCoverResultCallback(activity))
    }
}
