/*
 * Error callback that toasts the message on the chat activity and ignores the error code.
 */
package com.valrato.hole.ui.activity.chat

import com.valrato.hole.extend.toast

class AccountWarningErrorToast(private val activity: MyC2CChatActivity) : (String, Int) -> Unit {
    override fun invoke(errMsg: String, code: Int) {
        activity.toast(errMsg)
    }
}
