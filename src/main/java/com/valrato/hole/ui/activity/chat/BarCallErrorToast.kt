/*
 * Toasts bar-call errors on the activity, but drops those with code 10 without any message.
 */
package com.valrato.hole.ui.activity.chat

import com.valrato.hole.extend.toast

//    酒吧回调错误
class BarCallErrorToast(private val activity: MyC2CChatActivity) : (String, Int) -> Unit {
    override fun invoke(errorMsg: String, code: Int) {
        if (code != 10) activity.toast(errorMsg)
    }

}
