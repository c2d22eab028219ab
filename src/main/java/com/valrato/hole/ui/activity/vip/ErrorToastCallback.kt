/*
 * Reports a failed page load in the coin details list by toasting the error and ending the refresh
 * layout's pending action as failed.
 */
package com.valrato.hole.ui.activity.vip

import com.valrato.hole.R
import com.valrato.hole.extend.toast
import com.scwang.smart.refresh.layout.SmartRefreshLayout

internal class ErrorToastCallback constructor(private val activity: CoinDetailsListActivity) :
    (String, Int) -> Unit {
    override fun invoke(errorMsg: String, isEmpty: Int) {
        activity.toast(errorMsg)
        // A currentPage of -1 means a pull-to-refresh is pending; any other value means a
        // load-more is.
        if (activity.currentPage == -1) {
            activity.findViewById<SmartRefreshLayout>(R.id.smartLayout)
                .finishRefresh(false)
        } else {
            activity.findViewById<SmartRefreshLayout>(R.id.smartLayout)
                .finishLoadMore(false)
        }
    }
}
