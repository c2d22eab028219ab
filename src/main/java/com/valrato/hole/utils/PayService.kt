/*
 * Runs one WeChat or Alipay payment at a time through a process-wide singleton. A start call
 * stores the lifecycle owner, completion and order number, creates a PayViewModel and observes its
 * purchase-check result, then hands off to the payment SDK. When the SDK reports success, a signed
 * request with the order number asks the server to confirm. The server's reply, or any failure
 * along the way, ends in callbackPayResult, which invokes completion and clears all stored state.
 * Starting a second payment before the first ends replaces that state.
 */
package com.valrato.hole.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.lifecycle.LifecycleOwner
import com.alipay.sdk.app.PayTask
import com.valrato.hole.MyApplication
import com.valrato.hole.entity.vip.SDKPurchaseResult
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.isNull
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.sign
import com.valrato.hole.ui.dialog.MyDialogs
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelpay.PayReq
import kotlin.LazyThreadSafetyMode

class PayService private constructor() {

    companion object {
        /**
         * Built once on first access, so the observeForever registration in init happens a single
         * time and lasts for the process.
         */
        val instance: PayService by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            PayService()
        }
    }

    private var lastOrderNo: String? = null
    private var owner: LifecycleOwner? = null
    /**
     * Receives a success flag and a user-facing message, and is cleared after its first call.
     */
    private var completion: ((Boolean, String) -> Unit)? = null

    private var payViewModel: PayViewModel? = null

    init {
        LiveEventBus.get("wechat_sdk_purchase_complete", SDKPurchaseResult::class.java).observeForever {
            // Code 0 only means the WeChat SDK finished; the payment is still confirmed by the
            // server through wxPurchaseCheck.
            if (it.code == 0) {
                if (lastOrderNo!!.isBlank()) {
                    callbackPayResult(false, "订单异常,请联系客服或重试")
                } else {
                    payViewModel?.let { vm ->
                        val param = basePostBody()
                        param["order_uuid"] = lastOrderNo ?: ""
                        param.sign()
                        vm.wxPurchaseCheck(param)
                    }
                }
            } else {
                callbackPayResult(false, it.message)
            }
        }
    }

    fun startWXPay(
        tradeNo: String,
        payReq: PayReq,
        owner: LifecycleOwner,
        completion: (Boolean, String) -> Unit
    ) {
        this.owner = owner
        this.completion = completion

        // registerVMObserve must run after owner and payViewModel are set, because it returns
        // early without an owner and observes this new instance.
        payViewModel = PayViewModel()
        this.lastOrderNo = tradeNo
        registerVMObserve()
        // The result comes back later through the wechat_sdk_purchase_complete event handled in
        // init.
        MyApplication.mWxApi.sendReq(payReq)
    }

    fun startAliPay(
        tradeNo: String,
        orderInfo: String,
        activity: Activity,
        owner: LifecycleOwner,
        completion: (Boolean, String) -> Unit
    ) {
        this.owner = owner
        this.completion = completion

        payViewModel = PayViewModel()
        this.lastOrderNo = tradeNo
        registerVMObserve()

        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and hands the result
        // map back through mAliPayResultHandler.
        val runnable = Runnable {
            val alipay = PayTask(activity)
            val result: Map<String, String> =
                alipay.payV2(orderInfo, true)
            val msg = Message().apply {
                what = 0
                obj = result
            }
            mAliPayResultHandler.sendMessage(msg)
        }
        Thread(runnable).start()
    }

    /**
     * 支付宝支付回调
     */
    private val mAliPayResultHandler: Handler = object : Handler() {
        // Handler() binds to the Looper of the thread that constructs the singleton, so this runs
        // there; what 0 is the only message sent.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> {
                    val rawResult = msg.obj as Map<String?, String?>
                    val payResult = AliPayResult(rawResult)
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (
                        TextUtils.equals(
                            resultStatus,
                            "9000"
                        )
                    ) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        if (lastOrderNo!!.isBlank()) {
                            callbackPayResult(false, "订单异常,请联系客服或重试")
                        } else {
                            payViewModel?.let {
                                val param = basePostBody()
                                param["order_uuid"] = lastOrderNo ?: ""
                                // Both paths call wxPurchaseCheck, but only this one adds
                                // pay_method; the WeChat path sends order_uuid alone.
                                param["pay_method"] = "alipay"
                                param.sign()
                                it.wxPurchaseCheck(param)
                            }
                        }
                    } else {
                        // A blank result text gives the generic "支付失败"; otherwise the SDK's own
                        // text is passed to completion.
                        var showErrMsg = payResult.result.isNullOrBlank()
                        if (showErrMsg) {
                            callbackPayResult(false, "支付失败")
                        }
                        if (!showErrMsg) {
                            callbackPayResult(false, payResult.result!!)
                        }
                    }
                }
            }
        }
    }

    private fun registerVMObserve() {
        // Without an owner no observer is attached, so the server's confirmation never reaches
        // completion.
        owner ?: return

        // parseResult takes a success branch that gets the decoded body and an error branch whose
        // message goes to completion.
        payViewModel?.mWXPurchaseCheck?.observe(owner!!, { it ->
            it.parseResult(
                {
                    if (isNull(it)) {
                        callbackPayResult(false, "订单异常,请联系客服或重试")
                    } else {
                        // An is_pay_succeed of 1 is the server's confirmation; any other value
                        // reports pay_message as a failure.
                        if (it!!.is_pay_succeed == 1) {
                            //购买纠币成功 发送广播
                            if (it.pay_good_kind == "buy_jiubi") {
                                val intent = Intent().apply {
                                    action = PayConstant.ON_BUY_COIN_SUCCEEDED
                                    putExtra("new_coin_count", it.new_coin_count)
                                }
                                LocalBroadcastManager.getInstance(MyApplication.app as Context)
                                    .sendBroadcast(intent)
                            }

                            callbackPayResult(true, "支付成功")
                            // Completion runs first. A dialog on the current activity then shows
                            // the server's VIP title and description, with a confirm button that
                            // does nothing more.
                            MyDialogs(MyApplication.app.curAct as Activity).show(
                                title = it.vip_alert_title,
                                content = it.vip_alert_des,
                                rightText = "确定",
                                rightAction = {

                                }
                            )
                        } else {
                            callbackPayResult(false, it.pay_message)
                        }
                    }
                },
                { errorMsg, _ ->
                    callbackPayResult(false, errorMsg)
                }
            )
        })
    }

    fun callbackPayResult(success: Boolean, msg: String) {
        // Completion is invoked before any state is cleared; a repeated call finds completion null
        // and only repeats the cleanup.
        completion?.invoke(success, msg)

        owner?.let {
            // Removes the observers on both LiveData before the view model is dropped and its
            // requests are cancelled.
            payViewModel?.mWXPurchaseContent?.removeObservers(it)
            payViewModel?.mWXPurchaseCheck?.removeObservers(it)
        }
        owner = null
        completion = null
        lastOrderNo = null
        payViewModel?.cancelAllRequest()
        payViewModel = null
    }

}
