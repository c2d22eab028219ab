/*
 * Failure handler for the notification request. It shows the error message and then ends whichever
 * loading state began the request, reporting that state as failed.
 */
package com.valrato.hole.ui.activity.user

import com.valrato.hole.R
import com.valrato.hole.extend.toast
import com.scwang.smart.refresh.layout.SmartRefreshLayout

internal class NoticeMsgErrorCallback(private val activity: MessageActivity) :
    Function2<String, Int, Unit> {
    override fun invoke(errorMsg: String, errorCode: Int) {
        activity.toast(errorMsg)

        // isRefresh was set by the listener that sent the request: true means the pull-to-refresh
        // is stopped, false means the load-more footer is stopped.
        if (activity.isRefresh)
            activity.findViewById<SmartRefreshLayout>(R.id.smartLayout).finishRefresh(false)
        if (!activity.isRefresh)
            activity.findViewById<SmartRefreshLayout>(R.id.smartLayout).finishLoadMore(false)
    }
}
