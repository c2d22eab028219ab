// Stand-in for WaveView (com.gelitenight.waveview): a view filled with a sine wave up to the water level.
package com.gelitenight.waveview.library

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import kotlin.math.PI
import kotlin.math.sin

open class WaveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    View(context, attrs, defStyle) {
    private val behindPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#28FFFFFF") }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#3CFFFFFF") }
    private val path = Path()

    /** The wave behind (shifted by half a period) and the one in front. */
    fun setWaveColor(behindWaveColor: Int, frontWaveColor: Int) {
        behindPaint.color = behindWaveColor
        paint.color = frontWaveColor
        invalidate()
    }

    var showWave = false
        set(value) { field = value; invalidate() }
    var waveShiftRatio = 0f
        set(value) { field = value; invalidate() }
    var waterLevelRatio = 0.5f
        set(value) { field = value; invalidate() }
    var amplitudeRatio = 0.05f
        set(value) { field = value; invalidate() }

    /**
     * This stub fills the whole rectangle below the wave, while the library's default shape is a
     * circle that clips both waves.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!showWave || width == 0) return
        val w = width.toFloat()
        val h = height.toFloat()
        val level = h * (1 - waterLevelRatio)
        val amp = h * amplitudeRatio
        drawWave(canvas, w, h, level, amp, waveShiftRatio + 0.5f, behindPaint)
        drawWave(canvas, w, h, level, amp, waveShiftRatio, paint)
    }

    private fun drawWave(canvas: Canvas, w: Float, h: Float, level: Float, amp: Float, shift: Float, paint: Paint) {
        path.reset()
        path.moveTo(0f, h)
        var x = 0f
        while (x <= w) {
            path.lineTo(x, level + amp * sin(2 * PI * (x / w + shift)).toFloat())
            x += 4f
        }
        path.lineTo(w, h)
        path.close()
        canvas.drawPath(path, paint)
    }
}
