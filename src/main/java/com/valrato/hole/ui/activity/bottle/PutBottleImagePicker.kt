/*
 * Serves as a permission-result callback. A denial returns silently, and a grant opens the gallery
 * with no selection limit set here.
 */
package com.valrato.hole.ui.activity.bottle

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.SdkVersionUtils
import com.valrato.hole.widget.imageGallery

/**
 * 选择瓶子图片：存储权限通过后打开相册（多选），选中的本地路径加入图片列表后刷新。
 */
internal class PutBottleImagePicker(private val activity: PutBottleActivity) : (Boolean) -> Unit {
    override fun invoke(isGranted: Boolean) {
        if (!isGranted) return
        imageGallery(activity)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(list: List<LocalMedia>) {
                    // On Android Q and above the androidQToPath is used, and on older versions the
                    // compressPath. Null paths are dropped, and new images are appended after the
                    // existing ones.
                    activity.images.addAll(list.mapNotNull { if (SdkVersionUtils.isQ()) it.androidQToPath else it.compressPath })
                    activity.refreshImageRecycleView()
                }

                // A cancelled pick leaves the image list and the view as they were.
                override fun onCancel() {}
            })
    }
}
