/*
 * Starts a WeChat Pay payment from the purchase parameters for a bottle, and opens a chat with the
 * bottle's user once payment succeeds. A loading indicator covers the time between building the
 * request and the payment callback.
 */
package com.valrato.hole.ui.dialog

import com.valrato.hole.R
import com.valrato.hole.entity.vip.WXPurchaseContentEntity
import com.valrato.hole.extend.isNull
import com.valrato.hole.extend.toast
import com.valrato.hole.manger.PonyIMManger
import com.valrato.hole.utils.PayService
import com.tencent.mm.opensdk.modelpay.PayReq

class WXPurchaseHandler(
    private val dialog: BottleContentDialog
) : (WXPurchaseContentEntity?) -> Unit {

    override fun invoke(data: WXPurchaseContentEntity?) {
        // Null data shows a toast and never starts payment, so no loading indicator appears.
        if (data.isNull()) {
            dialog.toast(R.string.abnormal_data_unable_to_pay)
            return
        }

        dialog.showLoading(true)

        val tradeNo = data!!.trade_no
        // Each signing field is copied unchanged from the server response into the request.
        val req = PayReq().apply {
            appId = "WX_APP_ID_PLACEHOLDER"
            partnerId = data.partnerId
            prepayId = data.prepayId
            packageValue = data.`package`
            nonceStr = data.nonceStr
            timeStamp = data.timeStamp
            sign = data.sign
        }

        PayService.instance.startWXPay(tradeNo, req, dialog) { isSuccess, info ->
            dialog.dismissLoading()
            // On failure the callback toasts the info from PayService; on success currentBottle
            // must still be set to open the chat.
            if (!isSuccess) {
                dialog.toast(info)
                return@startWXPay
            }

            PonyIMManger.instance.startChat(dialog.currentBottle!!.im_user_id, false)
        }
    }
}
