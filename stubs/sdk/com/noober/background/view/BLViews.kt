// Stand-in for BackgroundLibrary (com.noober.background): BL* views are their base views that paint the bl_* attributes.
package com.noober.background.view

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valrato.hole.R

open class BLTextView : AppCompatTextView {
    constructor(c: Context) : super(c)
    constructor(c: Context, a: AttributeSet?) : super(c, a) { applyBl(a) }
    constructor(c: Context, a: AttributeSet?, s: Int) : super(c, a, s) { applyBl(a) }
}

open class BLEditText : AppCompatEditText {
    constructor(c: Context) : super(c)
    constructor(c: Context, a: AttributeSet?) : super(c, a) { applyBl(a) }
    constructor(c: Context, a: AttributeSet?, s: Int) : super(c, a, s) { applyBl(a) }
}

open class BLButton : AppCompatButton {
    constructor(c: Context) : super(c)
    constructor(c: Context, a: AttributeSet?) : super(c, a) { applyBl(a) }
    constructor(c: Context, a: AttributeSet?, s: Int) : super(c, a, s) { applyBl(a) }
}

open class BLImageView : AppCompatImageView {
    constructor(c: Context) : super(c)
    constructor(c: Context, a: AttributeSet?) : super(c, a) { applyBl(a) }
    constructor(c: Context, a: AttributeSet?, s: Int) : super(c, a, s) { applyBl(a) }
}

open class BLView : View {
    constructor(c: Context) : super(c)
    constructor(c: Context, a: AttributeSet?) : super(c, a) { applyBl(a) }
    constructor(c: Context, a: AttributeSet?, s: Int) : super(c, a, s) { applyBl(a) }
}

open class BLLinearLayout : LinearLayout {
    constructor(c: Context) : super(c)
    constructor(c: Context, a: AttributeSet?) : super(c, a) { applyBl(a) }
    constructor(c: Context, a: AttributeSet?, s: Int) : super(c, a, s) { applyBl(a) }
}

open class BLFrameLayout : FrameLayout {
    constructor(c: Context) : super(c)
    constructor(c: Context, a: AttributeSet?) : super(c, a) { applyBl(a) }
    constructor(c: Context, a: AttributeSet?, s: Int) : super(c, a, s) { applyBl(a) }
}

open class BLConstraintLayout : ConstraintLayout {
    constructor(c: Context) : super(c)
    constructor(c: Context, a: AttributeSet?) : super(c, a) { applyBl(a) }
    constructor(c: Context, a: AttributeSet?, s: Int) : super(c, a, s) { applyBl(a) }
}

private val IDX = HashMap<String, Int>()

private fun idx(name: String) = IDX.getOrPut(name) { R.styleable::class.java.getField("BackgroundLibrary_bl_$name").getInt(null) }

private class StateAttrs(val state: Int, on: String, off: String) {
    val attrs = listOf(on, off).flatMap { p -> listOf("solid_color", "stroke_color", "textColor", "drawable").map { runCatching { idx("${p}_$it") }.getOrDefault(-1) } }
}

private val STATES by lazy {
    listOf(android.R.attr.state_pressed to "Pressed", android.R.attr.state_selected to "Selected",
        android.R.attr.state_checked to "Checked", android.R.attr.state_enabled to "Enabled", android.R.attr.state_focused to "Focused")
        .map { (state, n) -> StateAttrs(state, n.replaceFirstChar { it.lowercase() }, "un$n") }
}

private fun TypedArray.color(i: Int): Int? = if (i >= 0 && hasValue(i)) getColor(i, 0) else null

/** Reads the bl_* attributes and sets a GradientDrawable (or a state list of them) as background, and state text colours. */
internal fun View.applyBl(attrs: AttributeSet?) {
    if (attrs == null) return
    val a = context.obtainStyledAttributes(attrs, R.styleable.BackgroundLibrary)
    try {
        fun shape(solid: Int?, stroke: Int?): GradientDrawable? {
            val any = solid != null || stroke != null || intArrayOf(idx("corners_radius"), idx("gradient_startColor"),
                idx("gradient_endColor"), idx("stroke_width"), idx("corners_topLeftRadius"), idx("corners_topRightRadius"),
                idx("corners_bottomLeftRadius"), idx("corners_bottomRightRadius")).any { a.hasValue(it) }
            if (!any) return null
            return GradientDrawable().apply {
                shape = a.getInt(idx("shape"), GradientDrawable.RECTANGLE)
                val r = a.getDimension(idx("corners_radius"), 0f)
                val c = listOf("topLeft", "topRight", "bottomRight", "bottomLeft").map { a.getDimension(idx("corners_${it}Radius"), r) }
                cornerRadii = floatArrayOf(c[0], c[0], c[1], c[1], c[2], c[2], c[3], c[3])
                val start = a.color(idx("gradient_startColor"))
                val end = a.color(idx("gradient_endColor"))
                if (solid == null && start != null && end != null) {
                    val center = a.color(idx("gradient_centerColor"))
                    colors = if (center != null) intArrayOf(start, center, end) else intArrayOf(start, end)
                    gradientType = a.getInt(idx("gradient_type"), GradientDrawable.LINEAR_GRADIENT)
                    gradientRadius = a.getDimension(idx("gradient_gradientRadius"), 0f)
                    orientation = when ((a.getInt(idx("gradient_angle"), 0) % 360 + 360) % 360 / 45) {
                        1 -> GradientDrawable.Orientation.BL_TR; 2 -> GradientDrawable.Orientation.BOTTOM_TOP
                        3 -> GradientDrawable.Orientation.BR_TL; 4 -> GradientDrawable.Orientation.RIGHT_LEFT
                        5 -> GradientDrawable.Orientation.TR_BL; 6 -> GradientDrawable.Orientation.TOP_BOTTOM
                        7 -> GradientDrawable.Orientation.TL_BR; else -> GradientDrawable.Orientation.LEFT_RIGHT
                    }
                } else if (solid != null) setColor(solid)
                val w = a.getDimensionPixelSize(idx("stroke_width"), 0)
                if (w > 0 && stroke != null) setStroke(w, stroke, a.getDimension(idx("stroke_dashWidth"), 0f), a.getDimension(idx("stroke_dashGap"), 0f))
            }
        }
        // Ripple attributes such as bl_ripple_enable are never read in this stub, so they have no
        // effect, unlike BackgroundLibrary, which draws a ripple for them.
        val solid = a.color(idx("solid_color"))
        val stroke = a.color(idx("stroke_color"))
        val list = StateListDrawable()
        val texts = mutableListOf<Pair<IntArray, Int>>()
        var stated = false
        for (on in listOf(true, false)) for (st in STATES) {
            val o = if (on) 0 else 4
            val set = intArrayOf(if (on) st.state else -st.state)
            val d: Drawable? = st.attrs[o + 3].takeIf { it >= 0 && a.hasValue(it) }?.let { a.getDrawable(it) }
                ?: a.color(st.attrs[o]).let { s -> a.color(st.attrs[o + 1]).let { k -> if (s != null || k != null) shape(s ?: solid, k ?: stroke) else null } }
            if (d != null) { list.addState(set, d); stated = true }
            a.color(st.attrs[o + 2])?.let { texts += set to it }
        }
        val base = shape(solid, stroke)
        if (stated) { base?.let { list.addState(intArrayOf(), it) }; background = list } else if (base != null) background = base
        if (this is TextView && texts.isNotEmpty()) {
            setTextColor(ColorStateList((texts.map { it.first } + listOf(intArrayOf())).toTypedArray(), (texts.map { it.second } + currentTextColor).toIntArray()))
        }
    } finally {
        a.recycle()
    }
}
