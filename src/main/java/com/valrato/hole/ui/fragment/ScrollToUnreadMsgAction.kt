package com.valrato.hole.ui.fragment

private class ScrollToUnreadMsgAction(
    private val fragment: MyChatListFragment,
) : Function0<Unit> {
    /**
     * Takes no arguments and only forwards to onScrollToUnreadMsg.
     */
    override fun invoke() {
        fragment.onScrollToUnreadMsg()
    }
}
