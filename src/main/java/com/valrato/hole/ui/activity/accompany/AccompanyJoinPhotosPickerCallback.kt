package com.valrato.hole.ui.activity.accompany

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.valrato.hole.widget.GlideEngine

/**
 * 照片选择：存储权限通过后打开相册，最多选到共 9 张，结果交给 AccompanyJoinPhotosResultCallback。
 */
internal class AccompanyJoinPhotosPickerCallback(private val activity: AccompanyJoinDetailActivity) : (Boolean) -> Unit {
    override fun invoke(isGranted: Boolean) {
        if (!isGranted) return
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum((9 - activity.detailInfoEntity.photos.size).coerceAtLeast(1))
            .isPreviewImage(true)
            .isCompress(true)
            .compressQuality(20)
            .minimumCompressSize(200)
            .imageEngine(GlideEngine())
            .isAndroidQTransform(true)
            .forResult(AccompanyJoinPhotosResultCallback(activity))
    }
}
