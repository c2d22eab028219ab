/*
 * Callback for an (String, Int) pair that hands only the message to the dialog's toast extension.
 */
package com.valrato.hole.ui.dialog

import com.valrato.hole.extend.toast

class VoiceRoomUserCardDialogInitData8Toast(
    private val dialog: VoiceRoomUserCardDialog) : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) = dialog.toast(msg)
}
