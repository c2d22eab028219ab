/*
 * For a share result, shows a ShareUserCollectDialog built from t_secret, then stops the refresh
 * layout's load-more.
 */
package com.valrato.hole.ui.activity.userCollect

import com.valrato.hole.entity.userCollect.UserCollectShareEntity
import com.valrato.hole.ui.dialog.ShareUserCollectDialog
import com.valrato.hole.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

internal class ShareResultAction(private val activity: UserCollectUserListActivity) : (UserCollectShareEntity?) -> Unit {
    override fun invoke(result: UserCollectShareEntity?) {
        result?.let {
            ShareUserCollectDialog
                .newInstance(it.t_secret)
                .show(activity.supportFragmentManager, "")
        }
        // This is outside the let, so a null result still marks the layout as having no more data.
        activity.findViewById<SmartRefreshLayout>(R.id.smartLayout).finishLoadMoreWithNoMoreData()
    }
}
