/*
 * Success callback that shows a fixed toast, then calls the activity's refreshUI; it does not use
 * its string argument.
 */
package com.valrato.hole.ui.activity.userCollect

import com.valrato.hole.extend.toast

internal class JoinedToastAndRefreshAction(private val activity: UserCollectUserListActivity) : (String) -> Unit {
    override fun invoke(it: String) {
        activity.toast("已加入")
        activity.refreshUI()
    }
}
