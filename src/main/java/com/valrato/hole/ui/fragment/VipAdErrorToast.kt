package com.valrato.hole.ui.fragment

import com.valrato.hole.extend.toast

private class VipAdErrorToast(
    private val fragment: MyChatListFragment,
) : Function2<String, Int, Unit> {
    /**
     * The error code is ignored; only the message is shown.
     */
    override fun invoke(errorMsg: String, code: Int) {
        fragment.toast(errorMsg)
    }
}
