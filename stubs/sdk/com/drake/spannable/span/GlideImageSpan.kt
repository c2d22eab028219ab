// Stand-in for Spannable (com.drake.spannable): an image span that loads its picture (URL with OkHttp, file path or
// drawable id) and redraws the TextView once it is there. Glide is not used here.
package com.drake.spannable.span

import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.style.ReplacementSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import kotlin.concurrent.thread

class GlideImageSpan(private val view: TextView, private val url: Any?) : ReplacementSpan() {
    private var width = 0
    private var height = 0
    private var marginLeft = 0
    private var marginRight = 0
    private var drawable: Drawable? = null
    private var requested = false

    fun setDrawableSize(width: Int, height: Int = width) = apply { this.width = width; this.height = height }

    fun setMarginHorizontal(left: Int, right: Int = left) = apply { marginLeft = left; marginRight = right }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        load()
        val w = if (width > 0) width else drawable?.intrinsicWidth ?: 0
        return marginLeft + w + marginRight
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val d = drawable ?: return
        val w = if (width > 0) width else d.intrinsicWidth
        val h = if (height > 0) height else d.intrinsicHeight
        val left = (x + marginLeft).toInt()
        val t = top + (bottom - top - h) / 2
        d.setBounds(left, t, left + w, t + h)
        d.draw(canvas)
    }

    private fun load() {
        if (requested) return
        requested = true
        val res = view.resources
        when (url) {
            is Int -> drawable = ContextCompat.getDrawable(view.context, url)
            is Drawable -> drawable = url
            is String, is File -> thread(isDaemon = true, name = "GlideImageSpan") {
                // A GIF decodes here to one still frame, while the library plays it through Glide.
                val bitmap = runCatching {
                    val s = url.toString()
                    if (s.startsWith("http://") || s.startsWith("https://")) {
                        CLIENT.newCall(Request.Builder().url(s).build()).execute().use { r -> r.body?.byteStream()?.let(BitmapFactory::decodeStream) }
                    } else BitmapFactory.decodeFile(s)
                }.getOrNull() ?: return@thread
                Handler(Looper.getMainLooper()).post {
                    drawable = BitmapDrawable(res, bitmap)
                    if (width > 0) view.invalidate() else view.text = view.text
                }
            }
        }
    }

    private companion object {
        val CLIENT = OkHttpClient()
    }
}
