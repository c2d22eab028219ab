/*
 * Handles the Alipay result for VipPurchaseActivity. It first hides the loading indicator. On
 * success it records the pending score and follow tasks, posts events and closes the screen; on
 * failure it shows the error message as a toast.
 */
package com.valrato.hole.ui.activity.vip

import com.valrato.hole.extend.toast
import com.valrato.hole.utils.putSpValue
import com.jeremyliao.liveeventbus.LiveEventBus

internal class VipPurchaseAliPayCallback(
    private val activity: VipPurchaseActivity
) : (Boolean, String?) -> Unit {
    override fun invoke(success: Boolean, errorMessage: String?) {
        activity.dismissLoading()
        if (success) {
            // Status 1 is stored as 2 under "SaveSpKey". The refresh event is posted only when at
            // least one of the two statuses is 1.
            if (activity.scoreByAppMarketStatus == 1 || activity.focusWechatOAStatus == 1) {
                if (activity.scoreByAppMarketStatus == 1) {
                    putSpValue("SaveSpKey", "has_scored_by_app_market", 2)
                }
                if (activity.focusWechatOAStatus == 1) {
                    putSpValue("SaveSpKey", "has_focused_wechat_oa", 2)
                }
                LiveEventBus.get("refresh_score_and_wechat", Boolean::class.javaObjectType).post(true)
            }
            // Posted on every success, after any task flags have been saved.
            LiveEventBus.get("purchase_vip_success", Int::class.javaObjectType).post(0)
            activity.finish()
        } else {
            activity.toast(errorMessage)
        }
    }
}
