/*
 * Toasts the stored message only when the stored code is non-zero, so a code of 0 shows nothing.
 */
package com.valrato.hole.ui.activity.voiceRoom

import com.valrato.hole.extend.toast

internal class SeatUiToastAction(
    private val code: Int,
    private val activity: VoiceRoomChatActivity,
    private val message: String
) :
    () -> Unit {
    override fun invoke() {
        if (code != 0) {
            activity.toast(
                message
            )
        }
    }
}
