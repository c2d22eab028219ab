/*
 * Handles a subscribe result by checking need_more_coin: a value of 1 opens the coin recharge
 * dialog and toasts a not-enough-coins string, and any other value refreshes the list and shows a
 * success dialog.
 */
package com.valrato.hole.ui.activity.userCollect

import com.valrato.hole.entity.userCollect.UserCollectSubscribeEntity
import com.valrato.hole.extend.toast
import com.valrato.hole.R
import com.valrato.hole.ui.dialog.CoinRechargeDialog
import com.valrato.hole.ui.dialog.MyDialogs

internal class SubscribeResultAction(private val activity: UserCollectUserListActivity) : (UserCollectSubscribeEntity?) -> Unit {
    override fun invoke(result: UserCollectSubscribeEntity?) {
        result?.let {
            // Only exactly 1 leads to recharge, so 0 or any other value takes the success path; a
            // null result does nothing.
            if (it.need_more_coin == 1) {
                CoinRechargeDialog().show(activity.supportFragmentManager, "")
                activity.toast(R.string.chat_1v1_wine_coins_not_enough)
            } else {
                // refreshUI is called before the success dialog is shown.
                activity.refreshUI()
                MyDialogs(activity).show("订阅成功", "当有新的TA加入时\n你可以在已订阅中查看。", null, null, "OK", null)
            }
        }
    }
}
