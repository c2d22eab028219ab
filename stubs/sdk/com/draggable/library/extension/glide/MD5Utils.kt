// Stand-in for DraggableImageViewer (com.draggable.library): MD5 hex of a string.
package com.draggable.library.extension.glide

import java.security.MessageDigest

object MD5Utils {
    @JvmStatic
    fun md5Encode(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
