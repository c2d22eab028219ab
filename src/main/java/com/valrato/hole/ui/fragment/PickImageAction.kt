/*
 * On a true flag, opens the picture selector for a single image with preview, compression and a
 * square 1:1 crop, and hands the result to ImageSelectCallback.
 */
package com.valrato.hole.ui.fragment

import com.valrato.hole.widget.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType

class PickImageAction(private val mineTabFragment: NewMineTabFragment) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        // A false flag opens nothing.
        if (!p1) return
        // maxSelectNum(1) keeps the selection to one item, matching the callback reading only
        // index 0.
        PictureSelector.create(mineTabFragment)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(1)
            .isPreviewImage(true)
            .isCompress(true)
            .compressQuality(20)
            .minimumCompressSize(200)
            .imageEngine(GlideEngine())
            .isAndroidQTransform(true)
            .isEnableCrop(true)
            .withAspectRatio(1, 1)
            .forResult(
                ImageSelectCallback(mineTabFragment)
            )
    }
}
