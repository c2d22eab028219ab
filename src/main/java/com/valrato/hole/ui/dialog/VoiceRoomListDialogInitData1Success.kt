/*
 * On success, ignores the server message and shows a fixed invite-sent toast.
 */
package com.valrato.hole.ui.dialog

import com.valrato.hole.extend.toast

class VoiceRoomListDialogInitData1Success(private val dialog: VoiceRoomListDialog) :
    (String) -> Unit {
    override fun invoke(msg: String) {
        dialog.toast("邀请成功，等待对方接受")
    }
}
