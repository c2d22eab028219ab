/*
 * Serves as a permission-result callback. A denial returns silently, and a grant opens the gallery
 * with a limit based on the photos already held.
 */
package com.valrato.hole.ui.activity.accompany

import com.valrato.hole.widget.imageGallery

/**
 * 照片选择：存储权限通过后打开相册，最多选到共 9 张，结果交给 AccompanyJoinPhotosResultCallback。
 */
internal class AccompanyJoinPhotosPickerCallback(private val activity: AccompanyJoinDetailActivity) : (Boolean) -> Unit {
    override fun invoke(isGranted: Boolean) {
        if (!isGranted) return
        // The limit is 9 minus the current count, but at least 1. With 7 photos held it is 2, and
        // with 9 it is still 1.
        imageGallery(activity)
            .maxSelectNum((9 - activity.detailInfoEntity.photos.size).coerceAtLeast(1))
            .forResult(AccompanyJoinPhotosResultCallback(activity))
    }
}
