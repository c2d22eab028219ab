// Stand-in for EasyFloat (com.lzf.easyfloat): a float view added to the window manager, by tag, with drag and side snap.
package com.lzf.easyfloat

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.FrameLayout
import com.lzf.easyfloat.anim.DefaultAnimator
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.OnFloatCallbacks
import com.lzf.easyfloat.interfaces.OnInvokeView
import com.lzf.easyfloat.permission.PermissionUtils

object EasyFloat {
    private val floats = HashMap<String, Builder>()

    fun with(context: Context) = Builder(context.applicationContext ?: context)

    fun dismiss(tag: String? = null) {
        val float = floats.remove(tag ?: "default") ?: return
        float.root?.let { runCatching { float.windowManager.removeViewImmediate(it) } }
        float.root = null
        float.callbacks?.dismiss()
    }

    class Builder internal constructor(private val context: Context) {
        private var tag = "default"
        private var layoutId = 0
        private var invokeView: OnInvokeView? = null
        private var sidePattern: SidePattern? = null
        private var gravity = Gravity.TOP or Gravity.START
        private var offsetX = 0
        private var offsetY = 0
        private var dragEnable = true
        private var widthMatch = false
        private var heightMatch = false
        private var animator: DefaultAnimator? = null
        internal var callbacks: OnFloatCallbacks? = null
        internal var root: FrameLayout? = null
        internal val windowManager by lazy { context.getSystemService(Context.WINDOW_SERVICE) as WindowManager }

        fun setTag(tag: String?) = apply { this.tag = tag ?: "default" }
        fun setLayout(layoutId: Int, invokeView: OnInvokeView? = null) = apply { this.layoutId = layoutId; this.invokeView = invokeView }
        @Suppress("UNUSED_PARAMETER")
        fun setShowPattern(showPattern: ShowPattern) = this
        fun setSidePattern(sidePattern: SidePattern) = apply { this.sidePattern = sidePattern }
        fun setGravity(gravity: Int, offsetX: Int = 0, offsetY: Int = 0) = apply { this.gravity = gravity; this.offsetX = offsetX; this.offsetY = offsetY }
        fun setLocation(x: Int, y: Int) = apply { gravity = Gravity.TOP or Gravity.START; offsetX = x; offsetY = y }
        fun setDragEnable(dragEnable: Boolean) = apply { this.dragEnable = dragEnable }
        fun setMatchParent(widthMatch: Boolean = false, heightMatch: Boolean = false) = apply { this.widthMatch = widthMatch; this.heightMatch = heightMatch }
        fun setAnimator(animator: DefaultAnimator?) = apply { this.animator = animator }
        fun registerCallbacks(callbacks: OnFloatCallbacks) = apply { this.callbacks = callbacks }

        fun show() {
            val refused = if (!PermissionUtils.checkPermission(context)) "No overlay permission" else if (floats.containsKey(tag)) "Tag $tag is already showing" else null
            // Without overlay permission this stub fails through createdResult; the library
            // instead asks for the permission and creates the float once it is granted.
            if (refused != null) return callbacks?.createdResult(false, refused, null) ?: Unit
            val frame = DragFrame()
            val view = LayoutInflater.from(context).inflate(layoutId, frame, false)
            frame.addView(view)
            invokeView?.invoke(view)
            val dm = context.resources.displayMetrics
            val match = WindowManager.LayoutParams.MATCH_PARENT
            val wrap = WindowManager.LayoutParams.WRAP_CONTENT
            frame.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST))
            val w = if (widthMatch) dm.widthPixels else frame.measuredWidth
            val h = if (heightMatch) dm.heightPixels else frame.measuredHeight
            val abs = Gravity.getAbsoluteGravity(gravity, View.LAYOUT_DIRECTION_LTR)
            val params = WindowManager.LayoutParams(
                if (widthMatch) match else wrap, if (heightMatch) match else wrap,
                @Suppress("DEPRECATION") if (Build.VERSION.SDK_INT >= 26) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT
            ).apply {
                gravity = Gravity.TOP or Gravity.START
                x = when (abs and Gravity.HORIZONTAL_GRAVITY_MASK) {
                    Gravity.RIGHT -> dm.widthPixels - w - offsetX
                    Gravity.CENTER_HORIZONTAL -> (dm.widthPixels - w) / 2 + offsetX
                    else -> offsetX
                }
                y = when (abs and Gravity.VERTICAL_GRAVITY_MASK) {
                    Gravity.BOTTOM -> dm.heightPixels - h - offsetY
                    Gravity.CENTER_VERTICAL -> (dm.heightPixels - h) / 2 + offsetY
                    else -> offsetY
                }
            }
            frame.params = params
            windowManager.addView(frame, params)
            root = frame
            floats[tag] = this
            animator?.enter(view)
            callbacks?.createdResult(true, null, view)
            callbacks?.show(view)
        }

        @SuppressLint("ViewConstructor")
        private inner class DragFrame : FrameLayout(context) {
            lateinit var params: WindowManager.LayoutParams
            private val slop = ViewConfiguration.get(context).scaledTouchSlop
            private var downX = 0f
            private var downY = 0f
            private var startX = 0
            private var startY = 0
            private var dragging = false

            override fun onInterceptTouchEvent(ev: MotionEvent) = track(ev)

            @SuppressLint("ClickableViewAccessibility")
            override fun onTouchEvent(ev: MotionEvent): Boolean {
                track(ev)
                return dragEnable
            }

            private fun track(ev: MotionEvent): Boolean {
                val view = getChildAt(0) ?: return false
                callbacks?.touchEvent(view, ev)
                if (!dragEnable) return false
                when (ev.actionMasked) {
                    MotionEvent.ACTION_DOWN -> { downX = ev.rawX; downY = ev.rawY; startX = params.x; startY = params.y; dragging = false }
                    MotionEvent.ACTION_MOVE -> {
                        val dx = ev.rawX - downX
                        val dy = ev.rawY - downY
                        if (!dragging && dx * dx + dy * dy > slop * slop) dragging = true
                        if (dragging) {
                            // This stub does not keep the dragged float inside the screen; the
                            // library limits the drag to the screen bounds by default.
                            params.x = startX + dx.toInt()
                            params.y = startY + dy.toInt()
                            windowManager.updateViewLayout(this, params)
                            callbacks?.drag(view, ev)
                        }
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                        if (sidePattern == SidePattern.RESULT_HORIZONTAL) {
                            val screen = context.resources.displayMetrics.widthPixels
                            // This stub snaps to the nearer edge at once; the library animates the
                            // float there.
                            params.x = if (params.x + width / 2 < screen / 2) 0 else screen - width
                            windowManager.updateViewLayout(this, params)
                        }
                        dragging = false
                        callbacks?.dragEnd(view)
                        return true
                    }
                }
                return dragging
            }
        }
    }
}
