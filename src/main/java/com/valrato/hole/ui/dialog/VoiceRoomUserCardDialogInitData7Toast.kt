/*
 * Callback taking a message and a code that calls the dialog's toast extension with only the
 * message.
 */
package com.valrato.hole.ui.dialog

import com.valrato.hole.extend.toast

class VoiceRoomUserCardDialogInitData7Toast(
    private val dialog: VoiceRoomUserCardDialog) : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) { dialog.toast(msg) }
}
