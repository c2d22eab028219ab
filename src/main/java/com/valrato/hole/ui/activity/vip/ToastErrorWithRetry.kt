/*
 * Error handler for the coin config request: it toasts the server message with the
 * please_come_back_and_try_again text added, and it ignores the code.
 */
package com.valrato.hole.ui.activity.vip

import com.valrato.hole.R
import com.valrato.hole.extend.toast

internal class ToastErrorWithRetry(private val activity: CoinRechargeActivity) : (String, Int) -> Unit {
    override fun invoke(errorMsg: String, code: Int) {
        activity.toast(errorMsg + activity.getString(R.string.please_come_back_and_try_again))
    }
}
