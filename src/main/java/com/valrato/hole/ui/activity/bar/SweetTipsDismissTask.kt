/*
 * Hides the intimacy tips container when the timer fires. The activity is held weakly so the
 * pending timer does not keep it alive, and nothing happens if it has already been collected.
 */
package com.valrato.hole.ui.activity.bar

import androidx.constraintlayout.widget.ConstraintLayout
import com.valrato.hole.R
import com.valrato.hole.extend.invisible
import java.lang.ref.WeakReference
import java.util.TimerTask

internal class SweetTipsDismissTask : TimerTask {
  private final var activity: WeakReference<BarChatActivity>

  constructor(_activity: BarChatActivity) {
    activity = WeakReference(_activity)
  }

  override fun run() {
    activity.get()?.apply {
      // timer thread, switch to ui thread
      runOnUiThread {
        findViewById<ConstraintLayout>(R.id.sweet_level_tips_content_ly).invisible()
      }
    }
  }

}
