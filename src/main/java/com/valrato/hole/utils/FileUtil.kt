package com.valrato.hole.utils

import java.io.File

object FileUtil {
    /** Deletes the file or directory tree at [path]; true when nothing is left there. */
    fun deleteFile(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        val file = File(path)
        return !file.exists() || file.deleteRecursively()
    }
}
