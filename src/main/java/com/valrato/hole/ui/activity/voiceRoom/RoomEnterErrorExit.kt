/*
 * Error callback that finishes the voice room activity and then toasts the message through the
 * application rather than the finishing activity.
 */
package com.valrato.hole.ui.activity.voiceRoom

import com.valrato.hole.MyApplication
import com.valrato.hole.extend.toast

internal class RoomEnterErrorExit(private val activity: VoiceRoomChatActivity) :
    (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        activity.finish()
        MyApplication.app.toast(msg)
    }
}
