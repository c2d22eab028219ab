package com.valrato.hole.ui.activity.user

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.valrato.hole.widget.GlideEngine

/**
 * 头像/封面选择：存储权限通过后打开相册选一张图，选中后按 type 上传。
 */
internal class PersonalInfoEditImagePicker(private val activity: PersonalInfoEditActivity, private val type: Int) :
    (Boolean) -> Unit {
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
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(list: List<LocalMedia>) {
                    if (list.isNotEmpty()) activity.uploadImage(list[0], type)
                }

                override fun onCancel() {}
            })
    }
}
