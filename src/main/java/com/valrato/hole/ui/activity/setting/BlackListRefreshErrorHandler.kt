/*
 * Handles a failed black-list request by showing the message as a toast. It then ends whichever
 * refresh or load-more is pending on smartLayout, marking it as failed.
 */
package com.valrato.hole.ui.activity.setting

import com.valrato.hole.R
import com.valrato.hole.extend.toast
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class BlackListRefreshErrorHandler(private val activity: BlackListActivity) : Function2<String, Int, Unit> {
    override fun invoke(errMsg: String, code: Int) {
        activity.toast(errMsg)
        val isRefresh=activity.isRefresh
        // True ends pull-to-refresh and false ends load-more. If the flag is neither, nothing is
        // finished. The code argument is ignored.
        if (isRefresh==true){
            activity.findViewById<SmartRefreshLayout>(R.id.smartLayout).finishRefresh(false)
        }
        if (isRefresh==false){
            activity.findViewById<SmartRefreshLayout>(R.id.smartLayout).finishLoadMore(false)
        }
    }
}
