/*
 * Shows a chat error message as a toast on the bar chat activity.
 */
package com.valrato.hole.ui.activity.bar

import com.valrato.hole.extend.toast

class ChatErrorToaster(private val activity: BarChatActivity) : (String, Int) -> Unit {

    override fun invoke(errorMsg: String, code: Int) {
        activity.toast(errorMsg)
    }
}
