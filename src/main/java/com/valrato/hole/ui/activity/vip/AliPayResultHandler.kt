/*
 * Handles the Alipay payment result: it always hides the loading indicator first, then on success
 * sets RESULT_OK and reloads the coin configs, otherwise toasts the message.
 */
package com.valrato.hole.ui.activity.vip

import android.app.Activity
import android.content.Intent
import com.valrato.hole.extend.toast

internal class AliPayResultHandler(private val activity: CoinRechargeActivity) : (Boolean, String?) -> Unit {
    override fun invoke(success: Boolean, message: String?) {
        activity.dismissLoading()
        if (success) {
            activity.setResult(Activity.RESULT_OK, Intent())
            activity.initData()
        } else {
            activity.toast(message)
        }
    }
}
