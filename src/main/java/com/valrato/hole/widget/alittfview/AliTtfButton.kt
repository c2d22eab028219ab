package com.valrato.hole.widget.alittfview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/** Button drawn in the Alibaba font (see AliTtfTextView). */
class AliTtfButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatButton(context, attrs) {
    init {
        typeface = aliTtf(context)
    }
}
