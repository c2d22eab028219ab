/*
 * Shows the failure message as a toast on the seat-manage dialog; the code is ignored.
 */
package com.valrato.hole.ui.dialog

import com.valrato.hole.extend.toast

class VoiceRoomSeatManageDialogInitView1Error(
    private val dialog: VoiceRoomSeatManageDialog,
) :
    (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        dialog.toast(msg)
    }

}
