/*
 * Styles a clickable span whose text color switches between a normal and a pressed color. The
 * choice follows the mutable isPressed flag, which is read again on every draw, so a change shows
 * on the next redraw.
 */
package com.valrato.hole.widget.autolink

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan

abstract class TouchableSpan(
    private val normalTextColor: Int,
    private val pressedTextColor: Int,
    private val isUnderlineText: Boolean = false
) : ClickableSpan() {

    var isPressed: Boolean = false

    override fun updateDrawState(textPaint: TextPaint) {
        super.updateDrawState(textPaint)
        val textColor: Int = if (isPressed) pressedTextColor else normalTextColor
        textPaint.isAntiAlias = true
        textPaint.color = textColor
        textPaint.isUnderlineText = isUnderlineText
        // A transparent background keeps any highlight fill from showing behind the link text.
        textPaint.bgColor = Color.TRANSPARENT
    }
}
