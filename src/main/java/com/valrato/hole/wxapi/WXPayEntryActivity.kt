/*
 * Receives WeChat payment results and republishes them on the app's event bus. Both onCreate and
 * onNewIntent pass the intent to the shared API instance, which calls back onReq or onResp. onResp
 * turns a payment response into an SDKPurchaseResult posted on the "wechat_sdk_purchase_complete"
 * channel, then closes the activity.
 */
package com.valrato.hole.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.valrato.hole.MyApplication
import com.valrato.hole.entity.vip.SDKPurchaseResult
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MyApplication.mWxApi.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see the newest result rather than
        // the one that started the activity.
        setIntent(intent)
        MyApplication.mWxApi.handleIntent(intent, this)
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    override fun onReq(req: BaseReq) {}

    //app发送消息给微信，处理返回消息的回调
    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Result codes are 0 for success, 1 for user cancel, 2 for a general error and 3 for
            // any other error code.
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> LiveEventBus.get("wechat_sdk_purchase_complete", SDKPurchaseResult::class.java)
                    .post(SDKPurchaseResult(0))
                BaseResp.ErrCode.ERR_USER_CANCEL -> LiveEventBus.get("wechat_sdk_purchase_complete", SDKPurchaseResult::class.java)
                    .post(SDKPurchaseResult(1, "支付取消"))
                BaseResp.ErrCode.ERR_COMM -> LiveEventBus.get("wechat_sdk_purchase_complete", SDKPurchaseResult::class.java)
                    .post(SDKPurchaseResult(2, "支付错误"))
                else -> LiveEventBus.get("wechat_sdk_purchase_complete", SDKPurchaseResult::class.java)
                    .post(SDKPurchaseResult(3, "其他支付错误"))
            }
        }
        // Runs for every response type, payment or not.
        finish()
    }
}
