/*
 * Runs after the picture permission prompt. On a grant it opens a single-image gallery picker with
 * compression and hands the pick to GalleryResultListener, which uploads it and then sends the
 * reply.
 */
package com.valrato.hole.ui.dialog

import com.valrato.hole.widget.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import kotlin.jvm.internal.Ref

class GalleryPermissionCallback(
    private val bottleDialog: BottleContentDialog,
    private val owner: BottleContentDialog,
    private val imageURL: Ref.ObjectRef<String>,
    private val reply: () -> Unit
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        // false means permission was refused, so no picker opens and reply never runs.
        if (!result) return
        PictureSelector.create(bottleDialog)
            .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .maxSelectNum(1)// 最大图片选择数量 int
            .isPreviewImage(true) // 是否可预览图片 true or false
            .isCompress(true)
            .compressQuality(20) // 图片压缩后输出质量
            .minimumCompressSize(200)
            .imageEngine(GlideEngine())
            .isAndroidQTransform(true)
            .forResult(
                GalleryResultListener(
                    bottleDialog,
                    owner,
                    imageURL,
                    reply
                )
            )
    }
}
