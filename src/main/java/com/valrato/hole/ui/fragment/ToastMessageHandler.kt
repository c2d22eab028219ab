/*
 * Callback that toasts the given message and ignores the numeric value.
 */
package com.valrato.hole.ui.fragment

import com.valrato.hole.extend.toast

class ToastMessageHandler(private val mineTabFragment: NewMineTabFragment) : (String, Int) -> Unit {
    override fun invoke(p1: String, p2: Int) {
        mineTabFragment.toast(p1)
    }
}
