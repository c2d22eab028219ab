/*
 * Turns the server's WeChat purchase data into a payment request. Missing data shows an error
 * toast and stops; otherwise a loading indicator appears and PayService starts the payment keyed
 * by trade_no, with WxPayResultHandler receiving the outcome.
 */
package com.valrato.hole.ui.dialog

import com.valrato.hole.R
import com.valrato.hole.entity.vip.WXPurchaseContentEntity
import com.valrato.hole.extend.isNull
import com.valrato.hole.extend.toast
import com.valrato.hole.utils.PayService
import com.tencent.mm.opensdk.modelpay.PayReq

class WxPayHandler(private val host: BottleContentDialog) : (WXPurchaseContentEntity?) -> Unit {

    override fun invoke(data: WXPurchaseContentEntity?) {
        if (data.isNull()) {
            host.toast(R.string.abnormal_data_unable_to_pay)
            return
        }
        host.showLoading(true)
        PayService.instance.startWXPay(data!!.trade_no, PayReq().also {
            it.appId = "YOUR_WECHAT_APP_ID"
            it.partnerId = data.partnerId
            it.prepayId = data.prepayId
            // The field name is backquoted because package is a Kotlin keyword.
            it.packageValue = data.`package`
            it.nonceStr = data.nonceStr
            it.timeStamp = data.timeStamp
            it.sign = data.sign

        }, host, WxPayResultHandler(host))
    }
}
