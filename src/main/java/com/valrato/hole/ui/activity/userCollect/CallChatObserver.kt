/*
 * Takes a non-null call entity, stores it as the float view manager's current call, then starts
 * the chat; null is ignored.
 */
package com.valrato.hole.ui.activity.userCollect

import com.valrato.hole.entity.bar.BarCallEntity
import com.valrato.hole.manger.FloatViewManger

internal object CallChatObserver : (BarCallEntity?) -> Unit {
    override fun invoke(it: BarCallEntity?) {
        it?.apply {
            FloatViewManger.instance.call = it
            FloatViewManger.instance.startChat(true)
        }
    }
}
