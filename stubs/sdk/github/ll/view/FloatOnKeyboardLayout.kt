// Stand-in for FloatOnKeyboardLayout (github.ll.view): lifts the anchor view above the soft keyboard when it shows.
package github.ll.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout

open class FloatOnKeyboardLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attrs, defStyle) {
    private var anchor: View? = null
    private var marginKeyboard = 0
    private val frame = Rect()
    private val location = IntArray(2)
    private val watcher = ViewTreeObserver.OnGlobalLayoutListener { follow() }

    fun setAnchor(anchor: View) {
        this.anchor = anchor
    }

    fun setMarginKeyboard(margin: Int) {
        marginKeyboard = margin
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnGlobalLayoutListener(watcher)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnGlobalLayoutListener(watcher)
        super.onDetachedFromWindow()
    }

    private fun follow() {
        val view = anchor ?: return
        getWindowVisibleDisplayFrame(frame)
        val keyboard = rootView.height - frame.bottom
        if (keyboard < rootView.height / 5) {
            view.translationY = 0f
            return
        }
        view.getLocationInWindow(location)
        val bottom = location[1] - view.translationY + view.height
        view.translationY = minOf(0f, frame.bottom - marginKeyboard - bottom)
    }
}
