/*
 * Error callback that shows the message as a toast and ignores the code.
 */
package com.valrato.hole.ui.activity.userCollect

import com.valrato.hole.extend.toast

private class SubscribeErrorToastAction(private val activity: UserCollectUserListActivity) : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        activity.toast(msg)
    }
}
