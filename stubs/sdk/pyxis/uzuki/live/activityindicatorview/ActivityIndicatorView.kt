// Stand-in for ActivityIndicatorView (pyxis.uzuki.live.activityindicatorview): a ring of dots that turns while shown.
package pyxis.uzuki.live.activityindicatorview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

open class ActivityIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    View(context, attrs, defStyle) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private var step = 0

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val r = min(width, height) / 2f
        if (r <= 0f) return
        canvas.save()
        canvas.rotate(step * 30f, width / 2f, height / 2f)
        for (i in 0 until 12) {
            paint.alpha = 255 * (i + 1) / 12
            canvas.drawCircle(width / 2f, height / 2f - r * 0.75f, r * 0.12f, paint)
            canvas.rotate(30f, width / 2f, height / 2f)
        }
        canvas.restore()
        if (isShown) postDelayed({ step = (step + 1) % 12; invalidate() }, 80)
    }
}
