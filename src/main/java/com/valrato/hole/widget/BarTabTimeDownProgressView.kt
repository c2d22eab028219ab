/*
 * Draws a countdown-style ring as one stroked arc from the top, clockwise, sized by
 * currentProgress over maxProgress; onLayout must set the arc bounds before onDraw reads them, and
 * setProgress triggers each redraw.
 */
package com.valrato.hole.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.valrato.hole.extend.dp2px

class BarTabTimeDownProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val lineWidth = context.dp2px(3).toFloat()//环形线宽

    private val progressPaint = Paint().apply {
        style = Paint.Style.STROKE
        isAntiAlias = true
        strokeWidth = lineWidth
        color = Color.parseColor("#737373")
    }

    private lateinit var rect: RectF//设置圆环的外接矩形

    private var maxProgress = 30 * 1000F//最大进度值

    private var currentProgress: Float = 0F//当前进度

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Inset by the full stroke width on each side; the stroke is centred on the path, so this
        // keeps the whole ring inside the view.
        rect = RectF(
            lineWidth,
            lineWidth,
            width.toFloat() - lineWidth,
            height.toFloat() - lineWidth
        )
    }

    override fun onDraw(canvas: Canvas?) {

        super.onDraw(canvas)

        // Sweep example: with the default max of 30000 and progress 15000, the arc covers 180
        // degrees from the 12 o'clock start.
        canvas?.drawArc(
            rect,
            -90F,
            currentProgress / maxProgress * 360,
            false,
            progressPaint
        )
    }

    fun setPaintColor(color: Int) {
        progressPaint.color = color
    }

    /**
     * No redraw is requested here; the new ratio only shows on a later draw, such as the one after
     * setProgress.
     */
    fun setMaxProgress(maxProgress: Float) {
        this.maxProgress = maxProgress
    }

    fun setProgress(progress: Float) {
        this.currentProgress = progress
        postInvalidate()
    }


}
