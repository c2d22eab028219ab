/*
 * Reacts to a failed chat load by hiding the VIP tips bar and the user state bar, then toasting
 * the message; the error code is not read.
 */
package com.valrato.hole.ui.activity.chat

import android.widget.LinearLayout
import com.valrato.hole.R
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.toast
import com.noober.background.view.BLLinearLayout

class ChatErrorObserver(private val owner: MyC2CChatActivity) :
    (String, Int) -> Unit {
    override fun invoke(errMsg: String, errorCode: Int) {
        owner.findViewById<LinearLayout>(R.id.ly_chat_vip_tips).gone()
        owner.findViewById<BLLinearLayout>(R.id.user_state_ly).gone()
        owner.toast(errMsg)
    }
}
