/*
 * A FrameLayout that, on every ACTION_DOWN, asks its parent chain not to intercept the gesture
 * that follows, so its children keep the touch stream.
 */
package com.valrato.hole.ui.activity.bar

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * [InterceptTouchFrameLayout]
 * @description 请求父布局不拦截触摸事件
 */
class InterceptTouchFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var mDisallowIntercept: Boolean = true

    init {
        requestDisallowInterceptTouchEvent(true) // 请求父布局不拦截触摸事件。
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // This repeats on each ACTION_DOWN because ViewGroup clears the disallow-intercept flag
        // when a new gesture starts.
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            parent?.requestDisallowInterceptTouchEvent(mDisallowIntercept)
        }
        return super.dispatchTouchEvent(ev)
    }

}
