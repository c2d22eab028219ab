/*
 * Draws an endless white ring spinner driven by a ValueAnimator that counts from 0 to 1500 over
 * 1500 ms and restarts forever. Each tick stores the value in time and posts a redraw. onDraw maps
 * time to arc angles: the arc grows, then holds as a full circle, then shrinks. The animator
 * starts on the first draw and stops on detach.
 */
package com.valrato.hole.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.valrato.hole.R

class LoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {
    private var isStart = false
    /**
     * Stroke width; rect is inset by this amount so the stroke stays inside the view bounds.
     */
    private val lineWidth = 15f
    private var time = 0
    private var rect: RectF? = null
    private val progressPaint: Paint = Paint().apply {
        style = Paint.Style.STROKE
        isAntiAlias = true
        strokeWidth = lineWidth
        color = resources.getColor(R.color.white)
    }
    private val valueAnimator = ValueAnimator.ofInt(0, 1500)


    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // onDraw force-unwraps rect, so it must be built here before the first draw.
        rect = RectF(lineWidth, lineWidth, width - lineWidth, height - lineWidth)

    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // For time 0..600 the arc grows counterclockwise from the top; for example, time 300 gives
        // a sweep of -180, which is half the ring.
        if (time in 0..600) {
            canvas?.drawArc(rect!!, -90f,-time / 600f * 360, false, progressPaint)
        } else if (time in 601..900) {
            canvas?.drawArc(rect!!, -90f, -360f, false, progressPaint)
        } else if (time in 901..1500) {
            // the start angle moves back while the sweep shrinks until the circle is gone
            canvas?.drawArc(rect!!, -90f-(((time - 900) / 600f * 360f)), (360f-((time - 900) / 600f * 360f)), false, progressPaint)
        }
        // The animator starts on the first draw only; isStart stops later draws from adding more
        // update listeners.
        if (!isStart) {
            startAnim()
            isStart = true
        }
    }

    private fun startAnim() {
        valueAnimator.duration = 1500
        valueAnimator.repeatMode = ValueAnimator.RESTART
        valueAnimator.repeatCount = ValueAnimator.INFINITE
        valueAnimator.addUpdateListener {
            time = it.animatedValue as Int
            postInvalidate()
        }
        valueAnimator.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling and removing the listener stop redraws once the view is detached. Resetting
        // isStart lets a reattached view start again on its next draw, with a fresh listener.
        valueAnimator.cancel()
        valueAnimator.removeAllUpdateListeners()
        isStart = false
    }
}
