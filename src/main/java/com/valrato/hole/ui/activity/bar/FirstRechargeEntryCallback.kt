/*
 * Passes a dialog's can-show flag on to the activity's first recharge entry.
 */
package com.valrato.hole.ui.activity.bar

class FirstRechargeEntryCallback(private val activity: BarChatActivity) :
    (Boolean) -> Unit {

    override fun invoke(canShow: Boolean) {
        activity.showFirstRechargeEntryIfCan(canShow)
    }
}
