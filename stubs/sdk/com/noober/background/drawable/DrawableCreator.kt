// Stand-in for BackgroundLibrary (com.noober.background): DrawableCreator builds a GradientDrawable.
package com.noober.background.drawable

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

class DrawableCreator {
    class Builder {
        private val drawable = GradientDrawable()

        fun setSolidColor(color: Int) = apply { drawable.setColor(color) }

        fun setCornersRadius(radius: Number) = apply { drawable.cornerRadius = radius.toFloat() }

        /**
         * Hands back the same drawable on every call here, where the library's builder makes a new
         * one for each build.
         */
        fun build(): Drawable = drawable
    }
}
