/*
 * Shows the failure message as a toast on the voice-room list dialog.
 */
package com.valrato.hole.ui.dialog

import com.valrato.hole.extend.toast

class VoiceRoomListDialogInitData1Error(private val dialog: VoiceRoomListDialog) :
    (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        dialog.toast(msg)
    }
}
