/*
 * Receives the picked media and turns each item into a local file path. It then shows a loading
 * indicator and starts the upload. UploadedImagesCallback then stores the URL and replies, or
 * reports failure.
 */
package com.valrato.hole.ui.dialog

import com.valrato.hole.network.AliOSSUploadScene
import com.valrato.hole.network.FileUploader
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.SdkVersionUtils
import kotlin.jvm.internal.Ref

class GalleryResultListener(
    private val bottleDialog: BottleContentDialog,
    private val owner: BottleContentDialog,
    private val imageURL: Ref.ObjectRef<String>,
    private val reply: () -> Unit
) : OnResultCallbackListener<LocalMedia> {

    override fun onResult(result: MutableList<LocalMedia>) {
        // An empty pick returns before the loading indicator is shown, so nothing needs
        // dismissing.
        if (result.size <= 0) {
            return
        }
        val selectFiles = mutableListOf<String>()
        for (selectFile in result) {
            // When SdkVersionUtils.isQ() is true the Q-converted path is used, otherwise the
            // compressed file's path.
            val path: String = if (SdkVersionUtils.isQ()) {
                selectFile.androidQToPath
            } else {
                selectFile.compressPath
            }
            selectFiles.add(path)
        }

        // The loading indicator is dismissed by UploadedImagesCallback only on failure; on success
        // the reply flow takes over.
        bottleDialog.showLoading(false)
        FileUploader.upload(
            owner,
            AliOSSUploadScene.BOTTLE_PHOTO,
            selectFiles,
            UploadedImagesCallback(imageURL, reply, bottleDialog)
        )
    }

    override fun onCancel() {

    }
}
