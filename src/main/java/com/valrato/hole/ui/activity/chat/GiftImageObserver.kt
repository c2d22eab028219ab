/*
 * Sends a gift GIF as an image message in the chat. Null entities are ignored. An entity with an
 * error message is toasted and nothing is sent. Otherwise the GIF is looked up in the external
 * cache under the MD5 of its URL. If the file is there, it is sent at once. If not, it is
 * downloaded to that file, and ImageDownloadListener sends it when the download finishes.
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

class GiftImageObserver(private val owner: MyC2CChatActivity) :
    (RandomGiftEntity?) -> Unit {
    override fun invoke(entity: RandomGiftEntity?) {
        if (entity != null) {

            if (entity.error_message.isNullOrEmpty().not()) {
                owner.toast(entity.error_message)
                return
            }

            // Cached under the MD5 of the gif url so it is only downloaded once
            val localPath =
                File(
                    owner.externalCacheDir,
                    MD5Utils.md5Encode(entity.biao_qing_bao_gif)
                ).path

            if (File(localPath).exists()) {
                sendImage(owner, localPath)
            } else {
                DownloadImpl.getInstance(MyApplication.app)
                    .url(entity.biao_qing_bao_gif)
                    .target(
                        File(
                            owner.externalCacheDir,
                            MD5Utils.md5Encode(entity.biao_qing_bao_gif)
                        )
                    )
                    .setUniquePath(false)
                    .enqueue(ImageDownloadListener(owner))
            }
        }
    }

    companion object {
        /**
         * Both send paths use this. It builds an image message from the local file's URI and sends
         * it through the chat view, if the fragment and view exist. False is passed as the second
         * argument of the send.
         */
        internal fun sendImage(owner: MyC2CChatActivity, localPath: String) {
            val bean = ChatMessageBuilder.buildImageMessage(Uri.fromFile(File(localPath)))
            owner.chatFragment?.chatView?.sendMessage(bean, false)
        }
    }
}
