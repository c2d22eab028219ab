/*
 * Shows the message of a failed welfare claim as a toast on VipPurchaseActivity.
 */
package com.valrato.hole.ui.activity.vip

import com.valrato.hole.extend.toast

internal class VipPurchaseClaimErrorCallback(
    private val activity: VipPurchaseActivity
) : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        activity.toast(msg)
    }
}
