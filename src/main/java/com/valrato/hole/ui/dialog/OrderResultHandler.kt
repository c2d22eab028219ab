/*
 * Handles an order reply. A null reply does nothing, and a need_more_coin of 1 opens a recharge
 * dialog plus a toast. Any other reply dismisses the dialog and reports success.
 */
package com.valrato.hole.ui.dialog

import com.valrato.hole.R
import com.valrato.hole.extend.toast
import com.valrato.hole.viewmodel.AccompanyOrderRspEntity

class OrderResultHandler(private val dialog: AccompanyOrderDialog) : (AccompanyOrderRspEntity?) -> Unit {
    override fun invoke(result: AccompanyOrderRspEntity?) {
        result?.let {
            // Only the value 1 triggers a recharge; any other value counts as success.
            if (result.need_more_coin == 1) {
                CoinRechargeDialog().show(dialog.parentFragmentManager, "")
                dialog.toast(R.string.chat_1v1_wine_coins_not_enough)
                return
            }
            dialog.dismiss()
            dialog.orderSucceed()
        }
    }
}
