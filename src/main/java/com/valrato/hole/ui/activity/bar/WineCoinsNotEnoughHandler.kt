/*
 * When the gift config says more coins are needed, opens the coin recharge dialog and shows a
 * toast saying there are not enough coins.
 */
package com.valrato.hole.ui.activity.bar

import com.valrato.hole.R
import com.valrato.hole.entity.bar.BarGiftConfigEntity
import com.valrato.hole.extend.toast
import com.valrato.hole.ui.dialog.CoinRechargeDialog

class WineCoinsNotEnoughHandler(
    private val activity: BarChatActivity
) : (BarGiftConfigEntity?) -> Unit {

    override fun invoke(entity: BarGiftConfigEntity?) {
        // A null entity or any value other than 1 does nothing.
        if (entity?.need_more_coin == 1) {
            CoinRechargeDialog().show(activity.supportFragmentManager, "")
            activity.toast(R.string.chat_1v1_wine_coins_not_enough)
        }
    }
}
