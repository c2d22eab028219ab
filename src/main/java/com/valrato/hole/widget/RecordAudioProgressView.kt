/*
 * Draws a ring arc that starts at the top and runs clockwise. Its sweep is currentProgress divided
 * by maxProgress, times a full circle. Callers set the maximum and the color, then push progress
 * with setProgress, which posts a redraw.
 */
package com.valrato.hole.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.valrato.hole.R
import com.valrato.hole.extend.dp2px

class RecordAudioProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {
    /**
     * A 4 dp stroke; rect is inset by this amount so the stroke stays inside the view bounds.
     */
    private val lineWidth = dp2px(context, 4).toFloat()
    private val progressPaint: Paint = Paint().apply {
        style = Paint.Style.STROKE
        isAntiAlias = true
        strokeWidth = lineWidth
        color = resources.getColor(R.color.white)
    }
    private var maxProgress = 1000f


    private var currentProgress = 0f

    private var rect: RectF? = null

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        rect = RectF(lineWidth, lineWidth, width - lineWidth, height - lineWidth)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // For example, a maximum of 1000 and a progress of 250 give a sweep of 90 degrees, a
        // quarter ring; the sweep is not clamped to 360.
        canvas?.drawArc(rect!!, -90f, currentProgress / maxProgress * 360, false, progressPaint)
    }

    fun setPaintColor(color: Int) {
        // Neither this setter nor setMaxProgress redraws, so the change appears at the next draw,
        // such as after the next setProgress.
        progressPaint.color = color
    }

    fun setMaxProgress(maxProgress: Float) {
        this.maxProgress = maxProgress
    }

    fun setProgress(progress: Float) {
        currentProgress = progress
        // postInvalidate may be called from a non-UI thread, so progress can come from a
        // background callback.
        postInvalidate()
    }


}
