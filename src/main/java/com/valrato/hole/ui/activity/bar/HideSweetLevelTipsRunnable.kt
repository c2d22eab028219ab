/*
 * Hides the sweet level tips panel; SweetLevelTipsTimerTask posts it to the UI thread.
 */
package com.valrato.hole.ui.activity.bar

import androidx.constraintlayout.widget.ConstraintLayout

import com.valrato.hole.R
import com.valrato.hole.extend.invisible

class HideSweetLevelTipsRunnable(
    private val activity: BarChatActivity
) : Runnable {

    override fun run() {
        activity.findViewById<ConstraintLayout>(R.id.sweet_level_tips_content_ly)
            .invisible()
    }
}
