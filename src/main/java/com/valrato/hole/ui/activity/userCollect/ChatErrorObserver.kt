/*
 * Toasts a chat error, then ends the fragment's refresh layout in its no-more-data state, so the
 * list shows that nothing further loads.
 */
package com.valrato.hole.ui.activity.userCollect

import com.valrato.hole.R
import com.valrato.hole.extend.toast
import com.scwang.smart.refresh.layout.SmartRefreshLayout

internal class ChatErrorObserver(
    private val outer: NewUserCollectListFragment
) : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        outer.toast(msg)
        outer.requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout).finishRefreshWithNoMoreData()
    }
}
