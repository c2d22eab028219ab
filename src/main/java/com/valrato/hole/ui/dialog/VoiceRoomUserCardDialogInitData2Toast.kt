/*
 * Callback for an (String, Int) pair that passes the message to the dialog's toast extension and
 * leaves the code unused.
 */
package com.valrato.hole.ui.dialog

import com.valrato.hole.extend.toast

class VoiceRoomUserCardDialogInitData2Toast(
    private val dialog: VoiceRoomUserCardDialog) : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) = dialog.toast(msg)
}
