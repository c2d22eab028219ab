/*
 * Error callback that toasts the message on the voice room activity.
 */
package com.valrato.hole.ui.activity.voiceRoom

import com.valrato.hole.extend.toast

internal class RoomErrorToast(private val activity: VoiceRoomChatActivity) :
    (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        activity.toast(msg)
    }
}
