/*
 * Takes the server-built order and starts payment. paytype 1 goes to Alipay with trade_no and
 * order_info; any other value builds a WeChat PayReq from the order's signing fields. A null order
 * only shows an error toast. The loading shown here is dismissed by VipPurchaseAliPayCallback or
 * VipPurchaseWxPayCallback when the payment reports back.
 */
package com.valrato.hole.ui.activity.vip

import com.valrato.hole.R
import com.valrato.hole.entity.vip.WXPurchaseContentEntity
import com.valrato.hole.extend.isNull
import com.valrato.hole.extend.toast
import com.valrato.hole.utils.PayService
import com.tencent.mm.opensdk.modelpay.PayReq

internal class VipPurchasePayCallback(
    private val activity: VipPurchaseActivity
) : (WXPurchaseContentEntity?) -> Unit {
    override fun invoke(upParameter: WXPurchaseContentEntity?) {
        if (upParameter.isNull()) {
            activity.toast(R.string.abnormal_data_unable_to_pay)
        } else {
            // Loading is shown only for a non-null order, and it is paired with dismissLoading in
            // the result callbacks.
            activity.showLoading(true)

            if (activity.paytype == 1) {
                PayService.instance.startAliPay(
                    upParameter!!.trade_no,
                    upParameter.order_info!!,
                    activity,
                    activity,
                    VipPurchaseAliPayCallback(activity)
                )
            } else {
                val req = PayReq()
                req.appId = "YOUR_WECHAT_APP_ID"
                // Signing fields are copied unchanged from the order, so WeChat receives exactly
                // what the server signed.
                req.partnerId = upParameter!!.partnerId
                req.prepayId = upParameter.prepayId
                req.packageValue = upParameter.`package`
                req.nonceStr = upParameter.nonceStr
                req.timeStamp = upParameter.timeStamp
                req.sign = upParameter.sign
                // trade_no is passed alongside the request so the result can be tied to this
                // order.
                PayService.instance.startWXPay(
                    upParameter.trade_no,
                    req,
                    activity,
                    VipPurchaseWxPayCallback(activity)
                )
            }
        }
    }
}
