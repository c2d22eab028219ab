/*
 * Error handler for the purchase request; it toasts the error text alone and drops the code.
 */
package com.valrato.hole.ui.activity.vip

import com.valrato.hole.extend.toast

internal class ToastPlainError(private val activity: CoinRechargeActivity) : (String, Int) -> Unit {
    override fun invoke(errorMsg: String, code: Int) {
        activity.toast(errorMsg)
    }
}
