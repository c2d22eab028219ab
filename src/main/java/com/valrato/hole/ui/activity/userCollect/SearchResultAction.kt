/*
 * Handles a search result: a positive collect_group_id opens a new UserCollectUserListActivity for
 * that group, and any other id shows a not-found dialog.
 */
package com.valrato.hole.ui.activity.userCollect

import android.content.Intent
import com.valrato.hole.entity.userCollect.UserCollectSearchEntity
import com.valrato.hole.ui.dialog.MyDialogs
import com.wuyr.activitymessenger.putExtras

private class SearchResultAction(private val activity: UserCollectUserListActivity) : (UserCollectSearchEntity?) -> Unit {
    override fun invoke(result: UserCollectSearchEntity?) {
        result?.let {
            // An id of zero or less counts as not found, while a null result shows nothing at all.
            if (it.collect_group_id > 0) {
                activity.startActivity(
                    Intent(activity, UserCollectUserListActivity::class.java)
                        .putExtras("collect_group_id" to it.collect_group_id)
                )
            } else {
                // Only the title, message and confirm text are set, and the other slots are null.
                MyDialogs(activity).show("未搜索到相关精选", "输入完整代码搜索", null, null, "确定", null)
            }
        }
    }
}
