package com.valrato.hole.ui.fragment

private object MyChatListFragmentUserCollectAdapterLambda : Function0<MyChatListFragment.InnerAdapter> {
    /**
     * Each call builds a new adapter; nothing is cached here.
     */
    override fun invoke(): MyChatListFragment.InnerAdapter {
        return MyChatListFragment.InnerAdapter()
    }

}
