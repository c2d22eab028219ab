/*
 * Opens the first-recharge dialog when the info lists at least one goods item. A null info, or
 * null or empty goods, does nothing.
 */
package com.valrato.hole.ui.activity.chat

import com.valrato.hole.ui.dialog.FirstRechargeDialog
import com.valrato.hole.ui.dialog.FirstRechargeInfo

//    首充消息
class FirstRechargeInfoHandler(private val activity: MyC2CChatActivity) : (FirstRechargeInfo?) -> Unit {
    override fun invoke(info: FirstRechargeInfo?) {
        info ?: return
        if (info.first_charge_goods.isNullOrEmpty()) return
        // The dialog gets a toggle handler bound to the same activity, so a false from it hides
        // the entry image.
        FirstRechargeDialog(info, FirstRechargeToggleHandler(activity)).show(activity.supportFragmentManager, "")
    }
}
