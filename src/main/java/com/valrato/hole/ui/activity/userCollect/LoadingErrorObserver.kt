/*
 * On a loading error, clears isLoadingData and finishes the refresh without telling the user; both
 * the message and the code are ignored.
 */
package com.valrato.hole.ui.activity.userCollect

import com.valrato.hole.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

internal class LoadingErrorObserver(
    private val outer: NewUserCollectListFragment
) : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        outer.isLoadingData = false
        outer.requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout).finishRefresh()
    }
}
