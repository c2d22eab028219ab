/*
 * After a failed chat start, toasts the error and ends the pull-to-refresh on smartLayout while
 * marking it as having no more data.
 */
package com.valrato.hole.ui.fragment

import com.valrato.hole.R
import com.valrato.hole.extend.toast
import com.scwang.smart.refresh.layout.SmartRefreshLayout

internal class StartChatErrorHandler(private val fragment: BarTabFragment) : (String, Int) -> Unit {
    override fun invoke(errMsg: String, errCode: Int) {
        fragment.toast(errMsg)
        fragment.requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout).finishRefreshWithNoMoreData()
    }
}
