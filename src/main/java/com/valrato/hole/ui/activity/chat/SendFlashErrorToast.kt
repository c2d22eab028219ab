/*
 * Error callback for sending a flash photo: it toasts the message and ignores the code.
 */
package com.valrato.hole.ui.activity.chat

import com.valrato.hole.extend.toast

//    发送闪照错误
class SendFlashErrorToast(private val activity: MyC2CChatActivity) : (String, Int) -> Unit {
    override fun invoke(errMsg: String, code: Int) {
        activity.toast(errMsg)
    }

}
