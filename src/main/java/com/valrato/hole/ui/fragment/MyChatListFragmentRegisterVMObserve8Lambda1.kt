package com.valrato.hole.ui.fragment

private class MyChatListFragmentRegisterVMObserve8Lambda1(
    private val fragment: MyChatListFragment,
) : Function0<Unit> {
    /**
     * Takes no arguments and only forwards to onScrollToUnreadMsg.
     */
    override fun invoke() {
        fragment.onScrollToUnreadMsg()
    }
}
