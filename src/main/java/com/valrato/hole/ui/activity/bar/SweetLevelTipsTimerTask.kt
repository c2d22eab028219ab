/*
 * Hides the sweet level tips when the timer fires, posting the work to the UI thread.
 */
package com.valrato.hole.ui.activity.bar

import java.util.TimerTask

class SweetLevelTipsTimerTask(
    private val activity: BarChatActivity
) : TimerTask() {

    override fun run() {
        activity.runOnUiThread(HideSweetLevelTipsRunnable(activity))
    }
}
