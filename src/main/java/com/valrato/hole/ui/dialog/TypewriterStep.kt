/*
 * Performs one tick of a typewriter effect that writes an AI-generated reply into the reply field,
 * one more character per run. When the text is complete, it cancels the given TimerTask and
 * toasts.
 */
package com.valrato.hole.ui.dialog

import com.valrato.hole.R
import com.valrato.hole.entity.vip.AiWingmanContentRspEntity
import com.valrato.hole.extend.toast
import com.valrato.hole.ui.activity.bar.InterceptTouchFrameLayout
import com.noober.background.view.BLEditText
import java.util.TimerTask
import kotlin.jvm.internal.Ref

class TypewriterStep(
    private val index: Ref.IntRef,
    private val entity: AiWingmanContentRspEntity,
    private val timerTask: TimerTask,
    private val dialog: BottleContentDialog
) : Runnable {

    override fun run() {
        // Stops once index passes the content length, cancelling the task and removing the mask's
        // touch listener.
        if (index.element > entity.content.length) {
            timerTask.cancel()
            dialog.requireView().findViewById<InterceptTouchFrameLayout>(R.id.front_mask).setOnTouchListener(null)
            dialog.toast("回应已描写成功")
            return
        }

        val chars = entity.content.subSequence(0, index.element)

        dialog.requireView().findViewById<BLEditText>(R.id.bottle_reply_et).setText(chars)

        // Each run reads and advances the same shared counter, so the text grows by one character
        // per run.
        index.element++
    }
}
