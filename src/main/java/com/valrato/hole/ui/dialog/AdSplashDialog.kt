/*
 * Hosts an already-loaded CSJSplashAd inside a non-cancelable dialog sized to the full screen
 * width and height. initView hands the ad and the layout's ad_container to showSplashAd.
 * showSplashAd registers a listener first and then renders the splash into the container, and the
 * dialog dismisses itself when the ad reports a close.
 */
package com.valrato.hole.ui.dialog

import android.view.Gravity
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.tencent.qcloud.tuicore.util.ScreenUtil

class AdSplashDialog(private val csjSplashAd: CSJSplashAd): BaseDialogFragment() {
    override fun layoutId() = R.layout.dialog_splash
    override fun getWidth() = ScreenUtil.getScreenWidth(requireActivity())
    override fun getHeight() = ScreenUtil.getScreenHeight(requireActivity())
    override fun getGravity() = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
    override fun isCancelable() = false
    override fun initView() {
        showSplashAd(csjSplashAd, requireView().findViewById(R.id.ad_container))
    }

    /**
     * Does nothing when ad is null. When only container is null, the listener is still set but
     * showSplashView is not called.
     */
    fun showSplashAd(ad: CSJSplashAd?, container: ViewGroup?) {
        if (ad != null) {
            // Registered before showSplashView so the show and close callbacks raised by rendering
            // reach this listener.
            ad.setSplashAdListener(object : CSJSplashAd.SplashAdListener {
                override fun onSplashAdShow(csjSplashAd: CSJSplashAd) {
                    if (ad.mediationManager != null) {
                        val ecpm = ad.mediationManager.showEcpm
                        if (ecpm != null) {
                            ecpm.ecpm
                            ecpm.sdkName
                            ecpm.slotId
                        }
                    }
                }

                override fun onSplashAdClick(csjSplashAd: CSJSplashAd) {}
                // Any closeType dismisses the dialog, whether a skip or a countdown end.
                override fun onSplashAdClose(csjSplashAd: CSJSplashAd, closeType: Int) {
                    dismiss()
                }
            })
            if (container != null) {
                ad.showSplashView(container)
            }
        }
    }
    override fun initData() {

    }

}
