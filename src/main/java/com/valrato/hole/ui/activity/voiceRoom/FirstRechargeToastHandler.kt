/*
 * Callback that shows the received message as a toast on the voice room activity, ignoring the
 * code.
 */
package com.valrato.hole.ui.activity.voiceRoom

import com.valrato.hole.extend.toast

class FirstRechargeToastHandler(
    private val activity: VoiceRoomChatActivity
) : Function2<String, Int, Unit> {

    override fun invoke(msg: String, code: Int) {
        activity.toast(msg)
    }
}
