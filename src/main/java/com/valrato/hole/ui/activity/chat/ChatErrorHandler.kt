/*
 * Hides the VIP tips bar and the user-state row, then toasts the error message; the error code
 * passed in is not used.
 */
package com.valrato.hole.ui.activity.chat

import android.widget.LinearLayout
import com.valrato.hole.R
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.toast
import com.noober.background.view.BLLinearLayout

class ChatErrorHandler(private val activity: MyC2CChatActivity) : (String, Int) -> Unit {
    override fun invoke(errMsg: String, code: Int) {
        activity.findViewById<LinearLayout>(R.id.ly_chat_vip_tips).gone()
        activity.findViewById<BLLinearLayout>(R.id.user_state_ly).gone()
        activity.toast(errMsg)
    }
}
