/*
 * Runs the launch screen: a coroutine countdown opens the main screen after a few seconds unless
 * an ad is showing, while enterAPP picks a route from the stored token. With no token it opens the
 * one-key login after a second; otherwise it may refresh the token, then asks the server whether
 * an opening ad may be shown. The view-model's LiveData replies drive loadSplashAd, whose listener
 * either sets isShowingAd and renders through showSplashAd or falls back to enterMainActivity. The
 * isEnterMainActivity guard makes the countdown, the ad's close and every failure path open
 * MainActivity at most once.
 */
package com.valrato.hole.ui.activity

import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.content.Intent
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.ThreadUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.parseResult
import com.valrato.hole.manger.GeTuiManger
import com.valrato.hole.manger.MyActivityLifecycleManger
import com.valrato.hole.manger.PonyIMManger
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.activity.login.LoginByOneKeyActivity
import com.valrato.hole.utils.AppSDK
import com.valrato.hole.viewmodel.LoginViewModel
import com.g.gysdk.GYResponse
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.wuyr.activitymessenger.putExtras
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SplashActivity : BaseVMActivity<LoginViewModel>() {

    /**
     * Set by the first enterMainActivity call, so later calls from the countdown, ad callbacks or
     * failed replies return at once.
     */
    private var isEnterMainActivity = false
    private val delay: Int = 3
    private var job: Job? = null
    /**
     * Ad code id from the server reply, kept so the load result uploads can name it.
     */
    private var adId: String = ""
    /**
     * Set once an ad loads or renders; while true the countdown's last tick does nothing, leaving
     * the main screen to the ad's close or render failure.
     */
    var isShowingAd: Boolean = false

    override fun showTitle() = false

    override fun layoutId(): Int = R.layout.activity_splash

    override fun initView(state: Bundle?) {
        // The countdown: the main screen opens after `delay` seconds if nothing else opened it first
        job = mViewModel.viewModelScope.launch {
            ((delay - 1) downTo 0).asFlow().onEach {
                // With delay 3 the flow emits 2, 1, 0, each after a one-second wait, so the check
                // at 0 runs about three seconds after launch.
                delay(timeMillis = 1_000)
                if (it == 0 && !isShowingAd) {
                    enterMainActivity()
                    mViewModel.cancelAllRequest()
                }
            }.collect()
        }
        val adContainer = findViewById<FrameLayout>(R.id.ad_container)
        // The posted block runs after layout, so the stored width and height are measured sizes,
        // which the ad slot later uses as its accepted image size.
        adContainer.post {
            AppSDK.adContainerWidth = adContainer.width
            AppSDK.adContainerHeight = adContainer.height
        }
    }

    override fun initData() {
        enterAPP()
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .statusBarColor(R.color.black)
            .navigationBarColor(R.color.black)
            .init()
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    override fun onViewClick() {
    }

    override fun registerVMObserve() {
        // A good refresh goes on to the ad check; a failed one skips ads and opens the main
        // screen.
        mViewModel.mRefreshToken.observe(this) { response ->
            response.parseResult({
                requestCanShowOpenAd()
            }, { _, _ ->
                enterMainActivity()
            })
        }

        mViewModel.mCanShowOpenAdRspEntity.observe(this) { response ->
            response.parseResult({ openAd ->
                adId = openAd?.ad_code_id.orEmpty()
                val adSlot = AdSlot.Builder()
                    .setCodeId(adId)
                    .setImageAcceptedSize(AppSDK.adContainerWidth, AppSDK.adContainerHeight)
                    .build()
                loadSplashAd(adSlot)
            }, { _, _ ->
                enterMainActivity()
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown if the activity is destroyed before it ends.
        job?.cancel()
        job = null
    }


    private fun enterAPP() {
        // A blank token means the user must log in; no ad check happens on that path.
        val needGoLogin = UserInfoManger.instance.token.isBlank()
        if (needGoLogin) {
            // Stopping the countdown keeps the main screen from opening over the login flow.
            job?.cancel()
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    ThreadUtils.runOnUiThread {
                        // The carrier's pre-login first, as LoginActivity's one-key entry does, so the one-key
                        // screen shows the device's number and operator; it opens whatever the answer
                        val openLogin = { _: GYResponse ->
                            this@SplashActivity.startActivity(
                                Intent(this@SplashActivity, LoginByOneKeyActivity::class.java).putExtras()
                            )
                            MyActivityLifecycleManger.instance.finishCurrentActivity()
                        }
                        GeTuiManger.instance.preELogin(openLogin, openLogin)
                    }
                }
            }, 1000)
        }

        if (!needGoLogin) {
            // A refresh time of 0 means none was recorded, so the refresh is skipped and the ad
            // check runs directly.
            val initToken = UserInfoManger.instance.lastUpdateTokenTime == 0L
            if (initToken) {
                requestCanShowOpenAd()
            }
            if (!initToken) {
                //验证token是否过期  14*24*3600*1000 14天
                val needUpdateToken = System.currentTimeMillis() -
                        UserInfoManger.instance.lastUpdateTokenTime >= 14 * 24 * 3600 * 1_000

                // Fourteen days is 1,209,600,000 ms, still within Int range; a token refreshed 15
                // days ago triggers refreshToken, and the ad check then waits for its reply.
                if (needUpdateToken) {
                    //更新token
                    mViewModel.refreshToken()
                }

                if (!needUpdateToken) {
                    requestCanShowOpenAd()
                }
            }
        }
    }

    private fun enterMainActivity() {
        if (isEnterMainActivity) return
        isEnterMainActivity = true
        job?.cancel()
        job = null
        if (AppSDK.hasAgreeProtocol) {
            PonyIMManger.instance.loginIM()
        }

        val intent = Intent(baseContext, MainActivity::class.java)
        // CLEAR_TASK with NEW_TASK starts MainActivity in a fresh task, removing this splash
        // screen from the back stack.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    private fun requestCanShowOpenAd() {
        val params = basePostBody().apply {
            // Tells the server the ad question comes from app launch.
            put("source", "launch")
        }
        mViewModel.canShowOpenAd(params)
    }

    //加载开屏广告
    fun loadSplashAd(ad: AdSlot) {
        val ttAdManager = TTAdSdk.getAdManager()
        // The ad loader is created against this activity.
        val mTTAdNative = ttAdManager.createAdNative(this)
        // 加载splash广告
        mTTAdNative.loadSplashAd(ad, object : TTAdNative.CSJSplashAdListener {
            override fun onSplashLoadSuccess(ad: CSJSplashAd?) {
                isShowingAd = true
                AppSDK.userActionUpload(
                    "splash_ad_success",
                    "adAppID=${AppSDK.adAppID}" + " adCodeId=${adId}"
                )
            }

            // A failed load opens the main screen at once; the failure is uploaded only when the
            // SDK passes an error object.
            override fun onSplashLoadFail(error: CSJAdError?) {
                enterMainActivity()
                error?.let {
                    AppSDK.userActionUpload(
                        "splash_ad_failed", "adAppID=${AppSDK.adAppID}" +
                                " adCodeId=${adId} errCode=${it.code} errMsg=${it.msg}"
                    )
                }
            }

            override fun onSplashRenderSuccess(ad: CSJSplashAd?) {
                isShowingAd = true
                // The ad is drawn into rl_container, which is separate from the ad_container whose
                // size was measured.
                val mSplashContainer = findViewById<ViewGroup>(R.id.rl_container)
                showSplashAd(ad, mSplashContainer)

            }

            override fun onSplashRenderFail(p0: CSJSplashAd?, error: CSJAdError?) {
                // A render failure opens the main screen even though isShowingAd may already be
                // true.
                enterMainActivity()

            }
        }, 3500)
    }


    //渲染和展示开屏广告
    fun showSplashAd(splashAd: CSJSplashAd?, mSplashContainer: ViewGroup?) {
        splashAd?.apply {
            setSplashAdListener(object : CSJSplashAd.SplashAdListener {

                override fun onSplashAdShow(p0: CSJSplashAd?) {
                    // The launch image is hidden once the ad is actually visible.
                    findViewById<ImageView>(R.id.iv_launch).gone()
                    mediationManager?.let {
                        //媒介平台中返回评估报价信息
                        val ecpm = it.showEcpm?.ecpm
                        val sdkName = it.showEcpm?.sdkName
                        val slotId = it.showEcpm?.slotId
                    }
                }

                override fun onSplashAdClick(p0: CSJSplashAd?) {
                }

                override fun onSplashAdClose(p0: CSJSplashAd?, p1: Int) {
                    // After an ad shows, this close callback is the path to the main screen, since
                    // the countdown's last tick skips it.
                    enterMainActivity()
                }
            })
            mSplashContainer?.run {
                showSplashView(this)
            }
        }
    }

}
