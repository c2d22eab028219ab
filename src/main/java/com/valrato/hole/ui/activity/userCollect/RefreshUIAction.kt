/*
 * Success callback that ignores its string and only calls the activity's refreshUI.
 */
package com.valrato.hole.ui.activity.userCollect

private class RefreshUIAction(private val activity: UserCollectUserListActivity) : (String) -> Unit {
    override fun invoke(it: String) {
        activity.refreshUI()
    }
}
