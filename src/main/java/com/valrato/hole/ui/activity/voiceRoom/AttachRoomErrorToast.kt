/*
 * Error callback that takes a message and a code and toasts the message on the voice room
 * activity.
 */
package com.valrato.hole.ui.activity.voiceRoom

import com.valrato.hole.extend.toast

internal class AttachRoomErrorToast(private val activity: VoiceRoomChatActivity) :
    (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        activity.toast(msg)
    }
}
