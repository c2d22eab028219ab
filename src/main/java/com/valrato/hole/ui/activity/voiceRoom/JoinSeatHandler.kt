/*
 * Reacts to the server's reply to a seat request. The reply arrives as a loosely typed map. If a
 * request is already pending, it toasts a wait notice. Otherwise, when sitting is not allowed, it
 * opens a dialog with the server's reason.
 */
package com.valrato.hole.ui.activity.voiceRoom

import com.valrato.hole.MyApplication
import com.valrato.hole.R
import com.valrato.hole.extend.toast
import com.valrato.hole.ui.dialog.MyDialogs

class JoinSeatHandler(private val activity: VoiceRoomChatActivity) : (Map<String, *>?) -> Unit {
    override fun invoke(it: Map<String, *>?) {
        it?.let {
            val need = it["need_request"] as? Double
            // need_request holds the number 1.0 when a request is pending; a missing value gives
            // null and falls to the else branch.
            if (need?.toInt() == 1) {
                activity.toast("已经申请上麦，等待房主接受")
            } else {
                val canSeat = it["can_seat"] as? Double
                // A missing can_seat counts as not allowed too, so the dialog appears; only
                // can_seat of 1 shows nothing.
                if (canSeat?.toInt() != 1) {
                    val dialogs = MyDialogs(MyApplication.app.curAct)
                    val cannotTitle = it["cannot_title"] as? String
                    val cannotContent = it["cannot_content"] as? String
                    dialogs.show(cannotTitle, cannotContent, null, null,
                        MyApplication.app.getString(R.string.my_button_confirm), ::confirmClicked)
                }
            }
        }
    }

    private fun confirmClicked() {

    }
}
