/*
 * Error handler that toasts the given message and ignores the numeric code.
 */
package com.valrato.hole.ui.activity.vip

import com.valrato.hole.extend.toast

internal class ToastMessage(private val activity: CoinRechargeActivity) : (String, Int) -> Unit {
    override fun invoke(message: String, code: Int) {
        activity.toast(message)
    }
}
