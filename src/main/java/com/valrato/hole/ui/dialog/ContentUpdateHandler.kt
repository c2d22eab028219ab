/*
 * Starts the typing animation for a generated reply, or resets the reply box and the mask listener
 * when the reply is empty.
 */
package com.valrato.hole.ui.dialog

import com.valrato.hole.R
import com.valrato.hole.entity.vip.AiWingmanContentRspEntity
import com.valrato.hole.ui.activity.bar.InterceptTouchFrameLayout
import com.noober.background.view.BLEditText
import java.util.Timer
import kotlin.jvm.internal.Ref

class ContentUpdateHandler(private val host: BottleContentDialog) : (AiWingmanContentRspEntity?) -> Unit {

    override fun invoke(entity: AiWingmanContentRspEntity?) {
        entity?.let {
            // Any running animation is stopped first so that two timers never write into the reply
            // box.
            host.timer.cancel()
            if (it.content.isNullOrEmpty()) {
                host.requireView().findViewById<BLEditText>(R.id.bottle_reply_et).setText(null)
                host.requireView().findViewById<InterceptTouchFrameLayout>(R.id.front_mask).setOnTouchListener(null)
            } else {
                val index = Ref.IntRef()
                // A cancelled java.util.Timer cannot schedule again, so a fresh one replaces it;
                // the task fires at once and then every 50 ms, sharing a counter that starts at 0.
                host.timer = Timer()
                host.timer.schedule(TypingTimerTask(index, it, host), 0, 50)
            }
        }
    }
}
