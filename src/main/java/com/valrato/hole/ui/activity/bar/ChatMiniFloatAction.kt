/*
 * Moves the chat into a mini floating calling view using the chat's uid and duration, then closes
 * the activity.
 */
package com.valrato.hole.ui.activity.bar

import com.valrato.hole.R
import com.valrato.hole.manger.FloatViewManger

class ChatMiniFloatAction(private val activity: BarChatActivity) : () -> Unit {

    override fun invoke() {
        FloatViewManger.instance.showMiniFloatCallingView(
            activity.chatUid,
            activity.chatDuration
        )
        activity.finish()
        // This is called right after finish so that closing the activity uses these animations.
        activity.overridePendingTransition(
            R.anim.slide_stay,
            R.anim.slide_fast_fade_out
        )
    }
}
