package com.valrato.hole.widget.autolink

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * TextView that links the parts of its text matched by the modes added with [addAutoLinkMode].
 * Modes apply to text set afterwards; a tap on a link reports its [AutoLinkItem] to the listener
 * given to [onAutoLinkClick].
 */
class AutoLinkTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    // Nullable: TextView's constructor calls setText before these fields are initialised.
    private var modes: MutableList<Mode>? = null
    private var onClick: ((AutoLinkItem) -> Unit)? = null
    private var customModeColor = Color.BLUE
    private var rawText: CharSequence? = null

    fun addAutoLinkMode(vararg modes: Mode) {
        (this.modes ?: mutableListOf<Mode>().also { this.modes = it }).addAll(modes)
        relink()
    }

    fun setCustomModeColor(color: Int) {
        customModeColor = color
        relink()
    }

    fun onAutoLinkClick(body: (AutoLinkItem) -> Unit) {
        onClick = body
    }

    // rawText may have been reset after the constructor's setText, so the plain text is the fallback.
    private fun relink() = setText(rawText ?: text?.toString(), BufferType.NORMAL)

    override fun setText(text: CharSequence?, type: BufferType?) {
        rawText = text
        val modes = modes
        if (text.isNullOrEmpty() || modes.isNullOrEmpty()) {
            super.setText(text, type)
            return
        }
        val spannable = SpannableString(text)
        modes.forEach { mode ->
            val color = if (mode is MODE_CUSTOM) customModeColor else linkTextColors?.defaultColor ?: Color.BLUE
            mode.toPattern().forEach { pattern ->
                val matcher = pattern.matcher(text)
                while (matcher.find()) {
                    if (matcher.end() == matcher.start()) continue
                    val item = AutoLinkItem(matcher.start(), matcher.end(), matcher.group(), mode)
                    spannable.setSpan(object : TouchableSpan(color, color) {
                        override fun onClick(widget: View) {
                            onClick?.invoke(item)
                        }
                    }, item.startPoint, item.endPoint, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
        movementMethod = LinkMovementMethod.getInstance()
        highlightColor = Color.TRANSPARENT
        super.setText(spannable, BufferType.SPANNABLE)
    }

    companion object {
        const val TAG = "AutoLinkTextView"
    }
}
