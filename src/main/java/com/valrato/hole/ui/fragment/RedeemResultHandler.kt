/*
 * On a non-null redeem response, closes the code-input dialog and shows the response's redeem_msg
 * in a MyDialogs dialog.
 */
package com.valrato.hole.ui.fragment

import com.valrato.hole.entity.vip.RedeemVIPRspEntity
import com.valrato.hole.ui.dialog.MyDialogs

class RedeemResultHandler(private val mineTabFragment: NewMineTabFragment) : (RedeemVIPRspEntity?) -> Unit {
    override fun invoke(p1: RedeemVIPRspEntity?) {
        p1?.let {
            // Dismiss is skipped when inputCodeDialog is null; a null response leaves everything
            // as it was.
            mineTabFragment.inputCodeDialog?.dismiss()
            MyDialogs(mineTabFragment.activity).show(it.redeem_msg, null, null, null, "确定", null)
        }
    }
}
