/*
 * Callback taking an id, which it never reads, that dismisses the card dialog first and then
 * toasts through the application object.
 */
package com.valrato.hole.ui.dialog

import com.valrato.hole.MyApplication
import com.valrato.hole.extend.toast

class VoiceRoomUserCardDialogInitData9Invite(
    private val dialog: VoiceRoomUserCardDialog): (String) -> Unit {
    override fun invoke(id: String) {
        /**
         * 邀请完毕，提示，且关闭本弹窗
         */
        dialog.dismiss()
        MyApplication.app.toast("邀请成功，等待对方接受")
    }
}
