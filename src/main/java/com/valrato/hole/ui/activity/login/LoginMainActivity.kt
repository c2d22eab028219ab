/*
 * Serves as the login entry screen, which routes the user to token login, password login or
 * registration. On creation it shows the agreement dialog if no agreement flag is stored. It then
 * reads the last account and token from preferences to decide whether the one-tap account button
 * appears. initData fetches app configs and sends any stored token for checking. Every button is
 * gated by the protocol checkbox. A successful token login stores the new token, logs into IM when
 * allowed, replaces the whole task with MainActivity and records the agreement flag.
 */
package com.valrato.hole.ui.activity.login

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.CheckBox
import com.valrato.hole.MyApplication
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.entity.AppConfigsEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.setOnclickNoRepeat
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.valrato.hole.manger.DeviceIdsManger
import com.valrato.hole.manger.PonyIMManger
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.activity.MainActivity
import com.valrato.hole.ui.dialog.ProtocolConfirmDialog
import com.valrato.hole.utils.AppSDK
import com.valrato.hole.utils.getSpValue
import com.valrato.hole.utils.hidePhoneNumber
import com.valrato.hole.utils.putSpValue
import com.valrato.hole.viewmodel.LoginViewModel
import com.valrato.hole.widget.autolink.AutoLinkTextView
import com.valrato.hole.widget.autolink.MODE_CUSTOM
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.noober.background.view.BLButton
import com.wuyr.activitymessenger.putExtras
import kotlinx.coroutines.Job

class LoginMainActivity : BaseVMActivity<LoginViewModel>() {

    private val accountLoginBtn: BLButton get() = findViewById(R.id.account_login_btn)
    private val loginBtn: BLButton get() = findViewById(R.id.login_btn)
    private val registerBtn: BLButton get() = findViewById(R.id.register_btn)
    private val protocolCb: CheckBox get() = findViewById(R.id.protocol_cb)

    var appConfigs: AppConfigsEntity? = null
    private var sendVerifyCodeJob: Job? = null
    private var sendVerifyCodeCD = 60
    /**
     * Last logged-in account read from preferences. It is shown masked on the account button and
     * passed to the password screen as "with_phone", and stays empty when nothing is stored.
     */
    private var phone = ""
    /**
     * Loaded from preferences in initView and replaced by the token returned from a successful
     * token login. Both the startup check and the account button send this value.
     */
    var lastToken = ""

    override fun layoutId() = R.layout.activity_login_main

    override fun showTitle(): Boolean {
        return false
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR)
            .statusBarColor(R.color.colorPrimary)
            .navigationBarColor(R.color.colorPrimary).init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Comparing with != true means a missing or null flag also shows the dialog. The flag is
        // written only from the dialog's callback.
        if (getSpValue("SaveSpKey", "has_agree_protocol", false) != true) {
            ProtocolConfirmDialog.newInstance(
                getString(R.string.user_agreement_and_privacy_agreement), getString(R.string.service_and_privacy_protocol_des),
                "http://h5.app.example/service.html", "http://h5.app.example/private.html"
            ).setCustomCallback { _, _ ->
                putSpValue("SaveSpKey", "has_agree_protocol", true)
                // Runs the application's post-agreement setup immediately after the flag is
                // stored.
                MyApplication.app.handleWhenAgreeProtocol()
            }
                .show(supportFragmentManager, "ProtocolConfirmDialog")
        }

        lastToken = getSpValue("NotSaveSpKey", "last_login_token", "")
        phone = getSpValue("NotSaveSpKey", "last_login_account", "");

        // The one-tap button needs both a stored account and a token. If either is empty, it is
        // hidden and the password login button is made visible. The first branch leaves loginBtn
        // as the layout sets it.
        if (phone.isNotEmpty() && lastToken.isNotEmpty()) {
            accountLoginBtn.visible()
            accountLoginBtn.text = getString(R.string.main_account_login, hidePhoneNumber(phone))
        } else {
            accountLoginBtn.gone()
            loginBtn.visible()
        }

        // Starts unchecked on every creation, so each visit needs a fresh tick before any button
        // proceeds.
        protocolCb.isChecked = false
        val userProtocol = findViewById<AutoLinkTextView>(R.id.protocol_tv)
        val title1 = getString(R.string.user_agreement)
        val title2 = getString(R.string.privacy_agreement)

        // The two custom phrases become links only where they appear in the agreement text. Clicks
        // are matched back against title1 and title2 by their original text.
        userProtocol.addAutoLinkMode(MODE_CUSTOM(getString(R.string.user_agreement), getString(R.string.privacy_agreement)))
        userProtocol.setCustomModeColor(Color.parseColor("#C8D6EB"))
        userProtocol.text = getString(R.string.agree_with_user_agreement_privacy_agreement)

        userProtocol.onAutoLinkClick { item ->

            if (item.originalText == title1) {
                goWebActivity("http://h5.app.example/service.html")
            } else if (item.originalText == title2) {
                goWebActivity("http://h5.app.example/private.html")
            }
        }
    }

    override fun initData() {
        mViewModel.getAppConfigs()

        // A stored token is sent for checking as soon as data loads. The mCheckToken observer
        // takes no action on success.
        if (lastToken.isNotEmpty()) {
            val map = basePostBody()
            map["token"] = lastToken
            mViewModel.checkLastToken(map)
        }
    }

    override fun onViewClick() {
        // All three buttons share one debounced handler and the same checkbox gate. An unchecked
        // box only shows a toast.
        setOnclickNoRepeat(accountLoginBtn, loginBtn, registerBtn) {

            when (it.id) {

                R.id.account_login_btn -> {
                    if (!protocolCb.isChecked) {
                        toast(R.string.read_agree_service_and_privacy_policy)
                    } else {
                        val map = basePostBody()
                        map["token"] = lastToken
                        // Sends the stored token as it is; the result arrives through
                        // mUserLoginAgain.
                        mViewModel.loginByLastToken(map)
                    }
                }

                R.id.login_btn -> {

                    if (!protocolCb.isChecked) {
                        toast(R.string.read_agree_service_and_privacy_policy)
                    } else
                        startActivity(Intent(this@LoginMainActivity, LoginByPasswordActivity::class.java).putExtras("with_phone" to phone))
                }

                R.id.register_btn -> {

                    if (!protocolCb.isChecked) {
                        toast(R.string.read_agree_service_and_privacy_policy)
                    } else
                        startActivity(Intent(this@LoginMainActivity, RegisterActivity::class.java).putExtras())
                }
            }
        }
    }

    override fun registerVMObserve() {

        // Unlike mUserLoginAgain, no onError is passed here.
        mViewModel.mCheckToken.observe(this, {
            it.parseResult(onSuccess = { })
        })

        // On error the message is toasted and the account button hidden, leaving the other buttons
        // for a new login. Whenever onSuccess runs, the agreement flag is set at the end, whether
        // or not isSuccess held.
        mViewModel.mUserLoginAgain.observe(this, {
            it.parseResult(onSuccess = { data ->
                if (it.isSuccess()) {
                    data?.let { res ->
                        lastToken = res.token
                        // The new token replaces lastToken and is saved through UserInfoManger, so
                        // later checks use it.
                        UserInfoManger.instance.saveToken(res.token)
                    }

                    // IM login is skipped while AppSDK reports no agreement.
                    if (AppSDK.hasAgreeProtocol) {
                        PonyIMManger.instance.loginIM()
                    }

                    runOnUiThread {
                        val intent = Intent(baseContext, MainActivity::class.java)
                        // CLEAR_TASK together with NEW_TASK drops this login screen and everything
                        // below it from the back stack. Pressing back from MainActivity therefore
                        // cannot return here.
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    }
                } else toast(R.string.data_is_abnormal_please_try_again)

                // device ids are fetched only the first time the protocol counts as agreed
                if (getSpValue("SaveSpKey", "has_agree_protocol", false) != true) {
                    DeviceIdsManger.instance.getDevicesIds()
                }
                putSpValue("SaveSpKey", "has_agree_protocol", true)
            }, onError = { msg, _ ->
                toast(msg)
                accountLoginBtn.gone()
            })
        })
    }
}
