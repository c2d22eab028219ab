/*
 * Turns raw clicks into a single- or double-click callback by counting clicks and deciding only
 * after interval milliseconds, through a Handler.
 */
package com.valrato.hole.utils

import android.os.Handler
import android.view.View

// 避免连续点击两次，以此来区分单击和双击
open class MyDoubleClick(private val doubleClickListener: MyDoubleClickListener, private var interval: Long = 350L) :
    View.OnClickListener {
    private val handler = Handler()
    private var counterClicks = 0 // 点击次数
    private var isBusy = false

    override fun onClick(v: View) {
        if (isBusy) {
            return
        }
        isBusy = true
        counterClicks++
        handler.postDelayed({
            // Each click posts its own check, and the first check to run reads and resets the
            // count: clicks at 0 and 200 ms fire one double at 350 ms, and the check at 550 ms
            // sees 0 and fires nothing.
            if (counterClicks >= 2) {
                doubleClickListener.onDoubleClickEvent(v)
            }
            if (counterClicks == 1) {
                doubleClickListener.onSingleClickEvent(v)
            }
            counterClicks = 0 // 计数器重置
        }, interval)
        isBusy = false
    }
}
