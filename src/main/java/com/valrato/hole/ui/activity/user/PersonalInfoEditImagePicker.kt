/*
 * Works as a (Boolean) -> Unit permission callback whose activity and image type are fixed at
 * construction, so each instance serves one kind of image, and a denied permission opens nothing.
 */
package com.valrato.hole.ui.activity.user

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.valrato.hole.widget.imageGallery

/**
 * 头像/封面选择：存储权限通过后打开相册选一张图，选中后按 type 上传。
 */
internal class PersonalInfoEditImagePicker(private val activity: PersonalInfoEditActivity, private val type: Int) :
    (Boolean) -> Unit {
    override fun invoke(isGranted: Boolean) {
        if (!isGranted) return
        imageGallery(activity)
            .maxSelectNum(1)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(list: List<LocalMedia>) {
                    // An empty result uploads nothing, and only the first picked item is sent.
                    if (list.isNotEmpty()) activity.uploadImage(list[0], type)
                }

                override fun onCancel() {}
            })
    }
}
