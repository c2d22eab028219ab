/*
 * Starts the downloaded animation in the given PAGView only when the download ended without error
 * and the file exists; otherwise the view is left untouched.
 */
package com.valrato.hole.adapter

import android.net.Uri
import com.download.library.DownloadListenerAdapter
import com.download.library.Extra
import java.io.File
import org.libpag.PAGView

/** Plays a downloaded head-frame animation, looped, in pagView. */
class HeadFrameDownloadListener(private val pagView: PAGView, private val file: File) : DownloadListenerAdapter() {

    override fun onResult(throwable: Throwable?, path: Uri?, url: String?, extra: Extra?): Boolean {
        if (throwable == null && file.exists()) {
            pagView.setPath(file.path)
            // A repeat count of 0 makes the animation loop without end.
            pagView.setRepeatCount(0)
            pagView.play()
        }
        return true
    }
}
