package com.valrato.hole.utils

import android.view.Window
import android.view.WindowManager

object DeviceUtils {
    /** Keeps the screen on and shows the window over the lock screen, waking the screen. */
    @Suppress("DEPRECATION")
    fun setScreenLockParams(window: Window) {
        window.addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        )
    }
}
