/*
 * Shows the stored message as a toast only when the stored code is nonzero, so code 0 stays
 * silent.
 */
package com.valrato.hole.ui.activity.voiceRoom

import com.valrato.hole.extend.toast

class SeatResultToast(
    private val code: Int,
    private val activity: VoiceRoomChatActivity,
    private val message: String
) : Function0<Unit>
{
    override fun invoke() {
        if(code != 0) {
            activity.toast(message)
        }
    }
}
