/*
 * Sends the downloaded gift image once its download finishes, or does nothing when no local path
 * comes back. It always returns true from onResult.
 */
package com.valrato.hole.ui.activity.chat

import android.net.Uri
import com.download.library.DownloadListenerAdapter
import com.download.library.Extra

class ImageDownloadListener(private val owner: MyC2CChatActivity) : DownloadListenerAdapter() {

    override fun onResult(throwable: Throwable?, path: Uri?, url: String?, extra: Extra?): Boolean {
        if (path != null && path.path != null){
            GiftImageObserver.sendImage(owner, path.path!!)
        }

        return true
    }

}
