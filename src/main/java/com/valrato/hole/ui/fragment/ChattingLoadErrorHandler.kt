/*
 * After a failed chatting-seat load, clears the fragment's loading flag and ends the
 * pull-to-refresh animation on smartLayout, ignoring the error message and code.
 */
package com.valrato.hole.ui.fragment

import com.valrato.hole.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

internal class ChattingLoadErrorHandler(private val fragment: BarTabFragment) :
    (String, Int) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") errorMsg: String, @Suppress("UNUSED_PARAMETER") i: Int) {
        fragment.isLoadingData = false
        fragment.requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout).finishRefresh()
    }
}
