/*
 * Serves as a permission-result callback. A denial returns without any feedback, and a grant opens
 * the gallery for a single cover image.
 */
package com.valrato.hole.ui.activity.accompany

import com.valrato.hole.widget.imageGallery

/**
 * 封面选择：存储权限通过后打开相册选一张图，结果交给 AccompanyJoinCoverResultCallback。
 */
internal class AccompanyJoinCoverPickerCallback(private val activity: AccompanyJoinDetailActivity) : (Boolean) -> Unit {
    override fun invoke(isGranted: Boolean) {
        if (!isGranted) return
        imageGallery(activity)
            .maxSelectNum(1)
            .forResult(AccompanyJoinCoverResultCallback(activity))
    }
}
