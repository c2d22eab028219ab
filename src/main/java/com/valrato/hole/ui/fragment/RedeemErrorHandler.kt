/*
 * Error callback that shows the message in a MyDialogs dialog with 确定 as its button text; the
 * numeric code is ignored.
 */
package com.valrato.hole.ui.fragment

import com.valrato.hole.ui.dialog.MyDialogs

class RedeemErrorHandler(private val mineTabFragment: NewMineTabFragment) : (String, Int) -> Unit {
    override fun invoke(p1: String, p2: Int) {
        MyDialogs(mineTabFragment.activity).show(p1, null, null, null, "确定", null)

    }
}
