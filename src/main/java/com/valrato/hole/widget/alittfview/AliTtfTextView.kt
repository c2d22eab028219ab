package com.valrato.hole.widget.alittfview

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The Alibaba font from assets/fonts/AlibabaSans.ttf; the default typeface when it is absent. */
private var aliTypeface: Typeface? = null

internal fun aliTtf(context: Context): Typeface = aliTypeface ?: runCatching {
    Typeface.createFromAsset(context.applicationContext.assets, "fonts/AlibabaSans.ttf")
}.getOrDefault(Typeface.DEFAULT).also { aliTypeface = it }

/** TextView drawn in the Alibaba font. */
class AliTtfTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {
    init {
        typeface = aliTtf(context)
    }
}
