/*
 * Handles a failed list load by ending the activity's load-more as failed and showing the message
 * as a toast; the error code is not used.
 */
package com.valrato.hole.ui.activity.userCollect

import com.valrato.hole.R
import com.valrato.hole.extend.toast
import com.scwang.smart.refresh.layout.SmartRefreshLayout

internal class UserCollectErrorObserver constructor(private val activity: UserCollectUserListActivity) :
    Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        activity.findViewById<SmartRefreshLayout>(R.id.smartLayout).finishLoadMore(false)
        activity.toast(msg)
    }
}
