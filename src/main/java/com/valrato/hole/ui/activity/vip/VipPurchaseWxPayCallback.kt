/*
 * Handles the WeChat Pay result for VipPurchaseActivity, the same way the Alipay handler does. It
 * hides the loading indicator, then on success saves the pending task flags, posts events and
 * finishes; on failure it toasts the error.
 */
package com.valrato.hole.ui.activity.vip

import com.valrato.hole.extend.toast
import com.valrato.hole.utils.putSpValue
import com.jeremyliao.liveeventbus.LiveEventBus

internal class VipPurchaseWxPayCallback(
    private val activity: VipPurchaseActivity
) : (Boolean, String?) -> Unit {
    override fun invoke(success: Boolean, errorMessage: String?) {
        activity.dismissLoading()
        if (success) {
            // A status of 1 becomes 2 in shared preferences. The refresh event is posted only when
            // at least one status was 1.
            if (activity.scoreByAppMarketStatus == 1 || activity.focusWechatOAStatus == 1) {
                if (activity.scoreByAppMarketStatus == 1) {
                    putSpValue("SaveSpKey", "has_scored_by_app_market", 2)
                }
                if (activity.focusWechatOAStatus == 1) {
                    putSpValue("SaveSpKey", "has_focused_wechat_oa", 2)
                }
                LiveEventBus.get("refresh_score_and_wechat", Boolean::class.javaObjectType).post(true)
            }
            // Posted on every successful payment, just before the activity closes.
            LiveEventBus.get("purchase_vip_success", Int::class.javaObjectType).post(0)
            activity.finish()
        } else {
            activity.toast(errorMessage)
        }
    }
}
