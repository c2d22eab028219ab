// Stand-in for DraggableImageViewer (com.draggable.library): one image of the viewer.
package com.draggable.library.extension.entities

import com.draggable.library.core.DraggableParamsInfo
import java.io.Serializable

data class DraggableImageInfo(
    var originUrl: String,
    var thumbUrl: String,
    val srcViewFrameInScreen: DraggableParamsInfo? = null,
    val imgFileSize: Long = 0,
    val showDownLoadBtn: Boolean = false
) : Serializable {
    /** Fills a missing URL from the other one, so both the thumbnail and the original can load. */
    fun adjustImageUrl() {
        if (originUrl.isEmpty()) originUrl = thumbUrl
        if (thumbUrl.isEmpty()) thumbUrl = originUrl
    }
}
