/*
 * Turns the order reply from the server into a payment launch. A null reply only shows a toast.
 * Otherwise it shows the loading indicator, and the pay type chosen on screen picks Alipay (type
 * 1) or WeChat. Both payment calls get the trade number and a result handler. The handler hides
 * the loading indicator when PayService reports back.
 */
package com.valrato.hole.ui.activity.vip

import com.valrato.hole.R
import com.valrato.hole.entity.vip.WXPurchaseContentEntity
import com.valrato.hole.extend.isNull
import com.valrato.hole.extend.toast
import com.valrato.hole.utils.PayService
import com.valrato.hole.widget.PayTypeSelectorView
import com.tencent.mm.opensdk.modelpay.PayReq

internal class PurchaseContentHandler(private val activity: CoinRechargeActivity) : (WXPurchaseContentEntity?) -> Unit {
    override fun invoke(data: WXPurchaseContentEntity?) {
        activity.run {
            if (data.isNull()) {
                toast(R.string.abnormal_data_unable_to_pay)
            } else {
                // The loading indicator stays up until AliPayResultHandler or WxPayResultHandler
                // dismisses it.
                showLoading(true)
                if (findViewById<PayTypeSelectorView>(R.id.pay_type_view).payType == 1) { //支付宝
                    // order_info is force-unwrapped, so a reply without it throws here instead of
                    // showing a toast.
                    PayService.instance.startAliPay(
                        data!!.trade_no,
                        data.order_info!!,
                        activity,
                        activity,
                        AliPayResultHandler(activity)
                    )
                } else {//微信支付
                    // The WeChat request is built field by field from the server's prepay data.
                    val req = PayReq().apply {
                        appId = "YOUR_WECHAT_APP_ID"
                        partnerId = data!!.partnerId
                        prepayId = data.prepayId
                        packageValue = data.`package`
                        nonceStr = data.nonceStr
                        timeStamp = data.timeStamp
                        sign = data.sign
                    }

                    PayService.instance.startWXPay(data!!.trade_no, req, activity, WxPayResultHandler(activity))
                }
            }
        }
    }
}
