/*
 * Download listener that acts when a download result arrives with a non-null path. It then loads
 * the target file into the PAG view, applies the repeat count and starts playback.
 */
package com.valrato.hole.ui.activity.voiceRoom

import android.net.Uri
import com.download.library.DownloadListenerAdapter
import com.download.library.Extra
import org.libpag.PAGView
import java.io.File

class PagViewDownloadListener(
    private val forceRefresh: Boolean,
    private val target: File,
    private val pagView: PAGView,
    private val repeatCount: Int
) :
    DownloadListenerAdapter() {
    override fun onResult(
        throwable: Throwable?,
        path: Uri?,
        url: String?,
        extra: Extra?
    ): Boolean {
        if (path != null && path.path != null) {
            // Playback is not restarted when the view already holds this file, unless forceRefresh
            // is set.
            if (!forceRefresh && target.path == pagView.path) {
                return true
            }
            pagView.path = target.path
            pagView.repeatCount = repeatCount
            pagView.play()
        }
        return true
    }
}
