/*
 * Caps a LinearLayout's height: setMaxHeight stores the cap and requests a new layout, and
 * onMeasure narrows the height spec before LinearLayout measures.
 */
package com.valrato.hole.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** LinearLayout that never measures taller than [setMaxHeight] (no limit until set). */
class MaxHeightLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Zero or below means no cap.
     */
    private var maxHeight = 0

    fun setMaxHeight(maxHeight: Int) {
        this.maxHeight = maxHeight
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightSpec = heightMeasureSpec
        if (maxHeight > 0) {
            val size = MeasureSpec.getSize(heightMeasureSpec)
            // An unconstrained spec becomes AT_MOST cap. Other modes keep their mode with the
            // smaller size: AT_MOST 900 with cap 600 becomes AT_MOST 600.
            heightSpec = when (MeasureSpec.getMode(heightMeasureSpec)) {
                MeasureSpec.UNSPECIFIED -> MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
                else -> MeasureSpec.makeMeasureSpec(minOf(size, maxHeight), MeasureSpec.getMode(heightMeasureSpec))
            }
        }
        super.onMeasure(widthMeasureSpec, heightSpec)
    }
}
