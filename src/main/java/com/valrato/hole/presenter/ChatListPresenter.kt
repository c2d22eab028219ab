/*
 * Extends the TUI conversation presenter so the chat tab can hook its results. Each override first
 * runs the base behavior, then hands the same data to a Kotlin callback set through the matching
 * setter. Each slot holds one callback, a later set replaces it, and an unset slot is skipped.
 */
package com.valrato.hole.presenter

import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo
import com.tencent.qcloud.tuikit.tuiconversation.presenter.ConversationPresenter

/**
 * 会话列表: passes the loaded and new conversations and the total unread count to the chat tab.
 */
class ChatListPresenter : ConversationPresenter() {
    private var loadCompletedListener: ((List<ConversationInfo>?) -> Unit)? = null
    private var newConversationListener: ((List<ConversationInfo>?) -> Unit)? = null
    private var unreadCountListener: ((Int) -> Unit)? = null

    fun setLoadConversationCompletedListener(listener: (List<ConversationInfo>?) -> Unit) {
        loadCompletedListener = listener
    }

    fun setNewConversationCompletedListener(listener: (List<ConversationInfo>?) -> Unit) {
        newConversationListener = listener
    }

    fun setOnUnreadCountChanged(listener: (Int) -> Unit) {
        unreadCountListener = listener
    }

    override fun onLoadConversationCompleted(list: List<ConversationInfo>?) {
        super.onLoadConversationCompleted(list)
        loadCompletedListener?.invoke(list)
    }

    override fun onNewConversation(list: List<ConversationInfo>?) {
        super.onNewConversation(list)
        newConversationListener?.invoke(list)
    }

    /**
     * The SDK count is a Long; toInt keeps its low 32 bits, which is the exact value for any total
     * up to Int.MAX_VALUE.
     */
    override fun updateTotalUnreadMessageCount(count: Long) {
        super.updateTotalUnreadMessageCount(count)
        unreadCountListener?.invoke(count.toInt())
    }
}
