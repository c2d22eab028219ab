/*
 * Callback that forwards the message to the dialog's toast extension and leaves the integer code
 * unused.
 */
package com.valrato.hole.ui.dialog

import com.valrato.hole.extend.toast

class VoiceRoomUserCardDialogInitData6Toast(
    private val dialog: VoiceRoomUserCardDialog) : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) { dialog.toast(msg) }
}
