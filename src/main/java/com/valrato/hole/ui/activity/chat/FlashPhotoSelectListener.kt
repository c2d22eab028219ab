/*
 * Takes the photos picked in the media picker and uploads only the first one as a flash photo,
 * showing a loading state first. FlashPhotoUploadHandler receives the resulting URLs and dismisses
 * that state. Cancelling the picker does nothing.
 */
package com.valrato.hole.ui.activity.chat

import com.valrato.hole.network.AliOSSUploadScene
import com.valrato.hole.network.FileUploader
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.SdkVersionUtils

class FlashPhotoSelectListener(private val owner: MyC2CChatActivity) :
    OnResultCallbackListener<LocalMedia> {
    override fun onResult(result: List<LocalMedia>) {
        val photos = arrayListOf<String>()
        if (result.size <= 0) return

        for (media in result) {
            // On Android Q and later the Q-specific path is used; on earlier versions the
            // compressed path is used.
            photos += if (SdkVersionUtils.isQ()) media.androidQToPath else media.compressPath
        }

        val firstPhoto = photos.firstOrNull() ?: return
        owner.showLoading(false)
        FileUploader.upload(
            owner,
            AliOSSUploadScene.FLASH_PHOTO,
            listOf(firstPhoto),
            FlashPhotoUploadHandler(owner)
        )
    }

    override fun onCancel() {}

}
