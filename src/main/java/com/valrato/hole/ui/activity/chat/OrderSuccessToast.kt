/*
 * Callback that toasts a fixed renewal-success message on the chat activity.
 */
package com.valrato.hole.ui.activity.chat

import com.valrato.hole.extend.toast

class OrderSuccessToast(private val activity: MyC2CChatActivity) : () -> Unit {
    override fun invoke() {
        activity.toast("续单成功")
    }
}
