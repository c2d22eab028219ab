/*
 * Wraps a one-tap phone-number login SDK (GYManager) and push setup in a lazily created singleton.
 * initGeTui must run first: it initializes push, sets debug and channel, registers a GYReceiver
 * for an action built from appId, and starts GYManager. preELogin stores the number and operator
 * code from a successful response in phone and operatorTypeRaw, which operatorType turns into a
 * display name. loginByGY either reuses a still-valid pre-login or runs preELogin first, then
 * eLogin opens the login and hands the gyuid and token from a successful response to the caller.
 */
package com.valrato.hole.manger

import android.content.Context
import android.content.IntentFilter
import com.valrato.hole.base.BaseDefine
import com.valrato.hole.extend.getChannelName
import com.valrato.hole.extend.logE
import com.valrato.hole.widget.GYReceiver
import com.g.gysdk.GYManager
import com.g.gysdk.GYResponse
import com.g.gysdk.GyCallBack
import com.g.gysdk.cta.ELoginThemeConfig
import com.igexin.sdk.PushManager
import org.json.JSONObject

/**
 * 个推一键登陆
 */
class GeTuiManger private constructor() {

    /**
     * Written only by a successful preELogin; it stays null until then, so operatorType returns
     * its fallback name.
     */
    private var operatorTypeRaw: String? = null

    val appId: String = "YOUR_GY_APP_ID"
    /**
     * Keeps its default text until a successful pre-login replaces it with the "number" field of
     * the response message.
     */
    var phone: String = "未知号码"
        private set

    /**
     * Any code other than the three listed, including null, yields the fallback name.
     */
    val operatorType: String
        get() =
            when (operatorTypeRaw) {
                "CM" -> "中国移动"
                "CU" -> "中国联通"
                "CT" -> "中国电信"
                else -> "秒验"
            }

    fun initGeTui(context: Context) {
        PushManager.getInstance().initialize(context)
        GYManager.getInstance().setDebug(BaseDefine.DEBUG)
        GYManager.getInstance().setChannel(getChannelName())
        val gyReceiver = GYReceiver()
        // The action string embeds appId, and the receiver is registered on the application
        // context rather than the passed-in one.
        val filter = IntentFilter("com.getui.gy.action.$appId")
        context.applicationContext.registerReceiver(gyReceiver, filter)
        // Both callbacks are empty, so the result of init is not passed on anywhere.
        GYManager.getInstance().init(context, object : GyCallBack {
            override fun onSuccess(result: GYResponse) {
            }

            override fun onFailed(result: GYResponse) {
            }
        })
    }

    /**
     * 预登陆
     */
    fun preELogin(
        onSuccess: ((GYResponse) -> Unit)? = null,
        onError: ((GYResponse) -> Unit)? = null
    ) {
        // The timeout passed is 5 * 1000 = 5000.
        GYManager.getInstance().ePreLogin(5 * 1000, object : GyCallBack {
            override fun onSuccess(result: GYResponse) {
                logE("$result")
                // A response delivered to onSuccess can still be unsuccessful, so isSuccess is
                // checked and a failure goes to onError, just as onFailed does.
                if (result.isSuccess) {
                    phone = JSONObject(result.msg)
                        .getString("number")
                    // Both fields are set before onSuccess runs, so the caller's callback can
                    // already read phone and operatorType.
                    operatorTypeRaw = result.operator
                    onSuccess?.invoke(result)
                } else {
                    onError?.invoke(result)
                }
            }

            override fun onFailed(result: GYResponse) {
                logE("$result")
                onError?.invoke(result)
            }
        })
    }

    /**
     * 登陆
     */
    fun loginByGY(
        onSuccess: (String, String) -> Unit,
        onError: (GYResponse) -> Unit,
        config: ELoginThemeConfig? = null
    ) {
        // Read once, so exactly one of the two branches below runs.
        val preLoginResultValid = GYManager.getInstance().isPreLoginResultValid
        if (preLoginResultValid) {
            eLogin({
                if (it.isSuccess) {
                    // The token comes from data.token in the JSON message and gyuid from the
                    // response itself; they reach onSuccess in the order (gyuid, token).
                    val token = JSONObject(it.msg)
                        .getJSONObject("data").getString("token")
                    val gyuid = it.gyuid
                    onSuccess(gyuid, token)
                } else {
                    onError(it)
                }
            }, {
                onError(it)
            }, config)
        }

        if (!preLoginResultValid) {
            // With no valid pre-login, login is chained only after pre-login succeeds; a pre-login
            // failure goes straight to onError.
            preELogin({
                eLogin({
                    if (it.isSuccess) {
                        val gyuid = it.gyuid
                        val token = JSONObject(it.msg)
                            .getJSONObject("data").getString("token")
                        onSuccess(gyuid, token)
                    } else {
                        onError(it)
                    }
                }, {
                    onError(it)
                }, config)
            }, { onError(it) })
        }
    }

    /**
     * 一键登陆
     */
    private fun eLogin(
        onSuccess: (GYResponse) -> Unit,
        onError: (GYResponse) -> Unit,
        config: ELoginThemeConfig? = null
    ) {
        // Timeout is 8 * 1000 = 8000; cancelELogin runs after the caller's callback in both the
        // success and the failure path.
        GYManager.getInstance().login(8 * 1000, config, object : GyCallBack {
            override fun onSuccess(result: GYResponse) {
                onSuccess.invoke(result)
                GYManager.getInstance().cancelELogin()
            }

            override fun onFailed(result: GYResponse) {
                onError.invoke(result)
                GYManager.getInstance().cancelELogin()
            }
        })
    }

    companion object {
        /**
         * SYNCHRONIZED lazy creates a single instance even when first accessed from several
         * threads.
         */
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { GeTuiManger() }
    }
}
