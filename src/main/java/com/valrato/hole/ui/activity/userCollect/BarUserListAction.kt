/*
 * Puts a loaded user list into the activity: it sets the title, fills userAdapter with the users
 * and redraws it, then stops load-more.
 */
package com.valrato.hole.ui.activity.userCollect

import com.valrato.hole.entity.userCollect.BarUserListEntity
import com.valrato.hole.R
import com.noober.background.view.BLTextView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

internal class BarUserListAction(private val activity: UserCollectUserListActivity) : (BarUserListEntity?) -> Unit {
    override fun invoke(result: BarUserListEntity?) {
        result?.let {
            activity.findViewById<BLTextView>(R.id.tv_title).text = it.title
            activity.userAdapter.isUseEmpty = true
            activity.userAdapter.setList(it.users)
            activity.userAdapter.notifyDataSetChanged()
        }
        // This runs even when the result is null, so the layout always stops loading and shows
        // that there is no more data.
        activity.findViewById<SmartRefreshLayout>(R.id.smartLayout).finishLoadMoreWithNoMoreData()
    }
}
