/*
 * Callback for an (String, Int) pair that passes only the message to the dialog's toast extension.
 */
package com.valrato.hole.ui.dialog

import com.valrato.hole.extend.toast

class VoiceRoomUserCardDialogInitData9Toast(
    private val dialog: VoiceRoomUserCardDialog) : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) = dialog.toast(msg)
}
