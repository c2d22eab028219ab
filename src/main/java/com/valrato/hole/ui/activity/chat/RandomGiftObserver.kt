/*
 * Sends a random gift's GIF as an image message in the chat. A null entity is ignored, and a
 * non-empty error message is toasted instead of sending anything. Otherwise the MD5 of the GIF URL
 * names a file in the external cache. An existing file is sent at once; a missing one is
 * downloaded there with ImageDownloadListener as the callback.
 */
package com.valrato.hole.ui.activity.chat

import android.net.Uri
import com.download.library.DownloadImpl
import com.draggable.library.extension.glide.MD5Utils
import com.valrato.hole.MyApplication
import com.valrato.hole.entity.RandomGiftEntity
import com.valrato.hole.extend.toast
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder
import java.io.File

class RandomGiftObserver(private val activity: MyC2CChatActivity) :
    (RandomGiftEntity?) -> Unit {
    override fun invoke(randomGiftEntity: RandomGiftEntity?) {

        if (randomGiftEntity == null) return

        if (!randomGiftEntity.error_message.isNullOrEmpty()) {
            activity.toast(randomGiftEntity.error_message)
            return
        }
        // The same URL always gives the same file name, so a repeated gift is served from the
        // cache.
        val md5Encode = MD5Utils.md5Encode(randomGiftEntity.biao_qing_bao_gif)
        val file = File(activity.externalCacheDir, md5Encode)

        if (file.exists()) {
            sendImage(activity, file.path)
            return
        }

        DownloadImpl.getInstance(MyApplication.app)
            .url(randomGiftEntity.biao_qing_bao_gif)
            .target(File(activity.externalCacheDir, md5Encode))
            .setUniquePath(false)
            .enqueue(ImageDownloadListener(activity))
    }
}

/**
 * Builds an image message from the file's URI and sends it; nothing is sent if the chat fragment
 * or its view is null.
 */
internal fun sendImage(activity: MyC2CChatActivity, path: String) {
    val mMessageInfo = ChatMessageBuilder.buildImageMessage(Uri.fromFile(File(path)))
    activity.chatFragment?.chatView?.sendMessage(mMessageInfo, false)
}
