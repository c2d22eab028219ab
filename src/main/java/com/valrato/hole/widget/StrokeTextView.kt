/*
 * Draws outlined text by keeping a second, unattached text view built from the same attributes.
 * That view is painted with a filled-and-stroked paint in the stroke colour, and the normal text
 * is then drawn on top of it. Layout params, measure and layout are mirrored onto the background
 * view so both glyph runs line up. onMeasure also copies the current text across whenever the two
 * differ.
 */
package com.valrato.hole.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.valrato.hole.R

class StrokeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {

    private var mStrokeColor = Color.BLACK
    private var mStrokeWidth = 0F
    private val backGroundText: AppCompatTextView

    init {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.StrokeTextView)
            // Attributes are read by index within the StrokeTextView styleable. When attrs exist,
            // the colour defaults to white; without attrs, the field's black stays.
            mStrokeColor = typedArray.getColor(1, Color.WHITE)
            mStrokeWidth = typedArray.getDimension(2, 0F)
            typedArray.recycle()
        }
        // Text view drawn behind this one to render the stroke outline
        backGroundText = AppCompatTextView(context, attrs, defStyle)
        // Right padding grows by the stroke width, truncated to Int; for example, a 3.5px stroke
        // adds 3px.
        setPadding(paddingLeft, paddingTop, (paddingRight+mStrokeWidth).toInt(), paddingBottom)
    }


    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        backGroundText.layoutParams = params
        super.setLayoutParams(params)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Text is only synced during measure, so a text change reaches the outline once a measure
        // pass runs.
        backGroundText.takeIf { it.text != text }?.apply {
            text = this@StrokeTextView.text
            this@StrokeTextView.postInvalidate()
        }
        backGroundText.measure(widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The background view gets exactly the same bounds, so its glyphs sit under this view's
        // glyphs.
        backGroundText.layout(left, top, right, bottom)
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onDraw(canvas: Canvas) {
        // Paint settings are reapplied before every draw. The outline must be drawn first so the
        // normal text lands on top of it.
        setStrokePaint()
        backGroundText.draw(canvas)
        super.onDraw(canvas)
    }

    private fun setStrokePaint() {
        val paint = backGroundText.paint
        paint.strokeWidth = mStrokeWidth
        paint.style = Paint.Style.FILL_AND_STROKE
        backGroundText.setTextColor(mStrokeColor)
        backGroundText.gravity = gravity
    }

}
