/*
 * Shows the first recharge dialog when offer info arrives, and wires its result back to the
 * activity's first recharge entry.
 */
package com.valrato.hole.ui.activity.bar

import com.valrato.hole.ui.dialog.FirstRechargeDialog
import com.valrato.hole.ui.dialog.FirstRechargeInfo

class FirstRechargeInfoHandler(private val activity: BarChatActivity) :
    (FirstRechargeInfo?) -> Unit {

    override fun invoke(info: FirstRechargeInfo?) {
        // Null info or no goods means there is nothing to offer.
        if (info == null || info.first_charge_goods.isNullOrEmpty()) {
            return
        }
        FirstRechargeDialog(
            info,
            FirstRechargeEntryCallback(activity),
        ).show(
            activity.supportFragmentManager,
            ""
        )
    }
}
