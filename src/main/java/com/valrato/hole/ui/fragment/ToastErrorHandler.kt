/*
 * Error callback that toasts the message text and ignores the numeric code.
 */
package com.valrato.hole.ui.fragment

import com.valrato.hole.extend.toast

class ToastErrorHandler(private val mineTabFragment: NewMineTabFragment) :
    (String, Int) -> Unit {
    override fun invoke(p1: String, p2: Int) {
        mineTabFragment.toast(p1)
    }
}
