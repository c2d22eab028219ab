package com.valrato.hole.utils

import android.content.Context
import java.io.File
import java.util.Locale

/** Size and clean-up of the app's internal and external cache directories. */
object DataCleanManager {

    fun getTotalCacheSize(context: Context): String =
        formatSize(cacheDirs(context).sumOf { dirSize(it) })

    fun clearAllCache(context: Context) {
        cacheDirs(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }

    private fun cacheDirs(context: Context): List<File> = listOfNotNull(context.cacheDir, context.externalCacheDir)

    private fun dirSize(file: File): Long =
        if (file.isDirectory) file.listFiles()?.sumOf { dirSize(it) } ?: 0L else file.length()

    /** Whole kilobytes below 1 KB read "0KB"; larger sizes get two decimals in KB, MB or GB. */
    private fun formatSize(bytes: Long): String {
        val kb = bytes / 1024.0
        if (kb < 1) return "0KB"
        val (value, unit) = when {
            kb < 1024 -> kb to "KB"
            kb < 1024 * 1024 -> kb / 1024 to "MB"
            else -> kb / (1024 * 1024) to "GB"
        }
        return String.format(Locale.US, "%.2f%s", value, unit)
    }
}
