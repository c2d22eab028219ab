/*
 * One UI-thread step of the reply typing animation, driven by TypingTimerTask through a counter
 * shared across steps.
 */
package com.valrato.hole.ui.dialog

import com.valrato.hole.R
import com.valrato.hole.entity.vip.AiWingmanContentRspEntity
import com.valrato.hole.extend.toast
import com.valrato.hole.ui.activity.bar.InterceptTouchFrameLayout
import com.noober.background.view.BLEditText
import java.util.TimerTask
import kotlin.jvm.internal.Ref

class TypingStepRunnable(
    private val index: Ref.IntRef,
    private val entity: AiWingmanContentRspEntity,
    private val timerTask: TimerTask,
    private val dialog: BottleContentDialog
) : Runnable {

    // Reveals the reply one character per tick, then stops the timer
    override fun run() {
        // The index runs from 0 to the full length inclusive, so for "abc" the box shows "", "a",
        // "ab" and "abc" over four ticks, and the fifth tick ends the animation.
        if (index.element <= entity.content.length) {
            val content = entity.content.subSequence(0, index.element)
            dialog.requireView().findViewById<BLEditText>(R.id.bottle_reply_et).setText(content)
            index.element++
        } else {
            // Cancelling the TimerTask stops further ticks, after which the mask listener is
            // cleared and a completion toast is shown.
            timerTask.cancel()
            dialog.requireView().findViewById<InterceptTouchFrameLayout>(R.id.front_mask).setOnTouchListener(null)
            dialog.toast("回应已描写成功")
        }
    }
}
