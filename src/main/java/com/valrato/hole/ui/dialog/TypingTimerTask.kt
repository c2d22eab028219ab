/*
 * On each tick from the Timer's background thread, posts one typing step to the UI thread because
 * the step changes views. It passes itself along so that the step can cancel it.
 */
package com.valrato.hole.ui.dialog

import com.valrato.hole.entity.vip.AiWingmanContentRspEntity
import com.luck.picture.lib.thread.PictureThreadUtils
import java.util.TimerTask
import kotlin.jvm.internal.Ref

class TypingTimerTask(private val index: Ref.IntRef, private val entity: AiWingmanContentRspEntity, private val dialog: BottleContentDialog) : TimerTask() {

    override fun run() {
        PictureThreadUtils.runOnUiThread(TypingStepRunnable(index, entity, this, dialog))
    }
}
