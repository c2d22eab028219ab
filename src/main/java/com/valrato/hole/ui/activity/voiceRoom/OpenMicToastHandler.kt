/*
 * Shows the failure message for a mic toggle; the error code is ignored.
 */
package com.valrato.hole.ui.activity.voiceRoom

import com.valrato.hole.extend.toast

class OpenMicToastHandler(private val activity: VoiceRoomChatActivity) : (String, Int) -> Unit {
    override fun invoke(msg: String, error: Int) {
        activity.toast(msg)
    }
}
