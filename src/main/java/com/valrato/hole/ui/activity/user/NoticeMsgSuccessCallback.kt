package com.valrato.hole.ui.activity.user

import com.valrato.hole.R
import com.valrato.hole.entity.NoticeMultiEntity
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * A refresh replaces the list and a load-more appends to it. A page shorter than the 20 asked for
 * is the last one.
 */
internal class NoticeMsgSuccessCallback(private val activity: MessageActivity) :
    (List<NoticeMultiEntity>?) -> Unit {
    override fun invoke(list: List<NoticeMultiEntity>?) {
        val page = list.orEmpty()
        val smartLayout = activity.findViewById<SmartRefreshLayout>(R.id.smartLayout)
        if (activity.isRefresh) {
            activity.mMsgAdapter?.setList(page)
            smartLayout.finishRefresh(true)
        } else {
            activity.mMsgAdapter?.addData(page)
            smartLayout.finishLoadMore(true)
        }
        smartLayout.setNoMoreData(page.size < 20)
    }
}
