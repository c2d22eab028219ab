/*
 * Runs the splash screen that leads to the login screen. It plays an APNG animation from the app's
 * assets in the play image. It asks for agreement to the service and privacy protocols while the
 * stored "has_agree_protocol" flag in the "SaveSpKey" store is not true. The enter button then
 * opens login. BaseActivity calls the overridden hooks, and this class only supplies the layout,
 * hides the title and fills each hook.
 */
package com.valrato.hole.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.valrato.hole.MyApplication
import com.valrato.hole.R
import com.valrato.hole.base.BaseActivity
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.manger.MyActivityLifecycleManger
import com.valrato.hole.ui.activity.login.LoginActivity
import com.valrato.hole.ui.dialog.ProtocolConfirmDialog
import com.valrato.hole.utils.getSpValue
import com.valrato.hole.utils.putSpValue
import com.github.penfeizhou.animation.apng.APNGDrawable
import com.github.penfeizhou.animation.loader.AssetStreamLoader
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.noober.background.view.BLConstraintLayout
import com.wuyr.activitymessenger.putExtras

class SplashToLoginActivity : BaseActivity() {
    override fun layoutId() = R.layout.activity_splash_to_login

    override fun showTitle() = false

    override fun initView(savedInstanceState: Bundle?) {
        // The animation is decoded straight from the asset file splash_play_ani.png, so that file
        // must exist in the assets folder.
        var drawable = APNGDrawable(AssetStreamLoader(this, "splash_play_ani.png"));
        drawable.apply {
            setLoopLimit(0)
        }
        findViewById<ImageView>(R.id.play_ani_iv).setImageDrawable(drawable)
    }

    override fun initData() {
        // Ask for agreement to the service and privacy protocols until it has been given
        if (getSpValue("SaveSpKey", "has_agree_protocol", false) != true) {
            var mTitle=getString(R.string.user_agreement_and_privacy_agreement)
            var mMessage=getString(R.string.service_and_privacy_protocol_des)
            var mServerUrl="http://protocol.example/service.html"
            var mPrivateUrl="http://protocol.example/private.html"
            // Only this callback stores the flag and then calls handleWhenAgreeProtocol. If the
            // dialog closes without firing it, the flag stays unset and the dialog shows again the
            // next time initData runs.
            ProtocolConfirmDialog.newInstance(mTitle,mMessage,mServerUrl,mPrivateUrl).setCustomCallback { _, _ ->
                putSpValue("SaveSpKey", "has_agree_protocol", true)
                MyApplication.app.handleWhenAgreeProtocol()
            }.show(supportFragmentManager, "ProtocolConfirmDialog")
        }
    }

    override fun onViewClick() {
        findViewById<BLConstraintLayout>(R.id.enter_btn).clickNoRepeat {
            startActivity(Intent(this, LoginActivity::class.java).putExtras())
            MyActivityLifecycleManger.instance.finishCurrentActivity()
        }
    }
    override fun initImmersionBar() {
        // Hides both the status and navigation bars, and sets the primary colour for when they are
        // shown.
        ImmersionBar.with(this)
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .statusBarColor(R.color.colorPrimary)     //状态栏颜色
            .navigationBarColor(R.color.colorPrimary)
            .init()
    }
}
