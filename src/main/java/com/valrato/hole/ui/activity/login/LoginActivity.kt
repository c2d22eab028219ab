/*
 * Signs a user in by phone number and SMS code, and routes them to profile completion or the main
 * screen depending on a claim in the returned token. initData asks for protocol consent when it
 * has not been stored yet, then loads app configs, whose links the protocol text and one-key login
 * use. The next button checks the phone field and consent box, requests a code and starts a
 * countdown job. The send result in registerVMObserve switches to the code pane, and a completed
 * code triggers loginByCode. sendVerifyCodeJob is the shared state: whether it is active decides
 * if a tap sends a new SMS or only reopens the code pane.
 */
package com.valrato.hole.ui.activity.login

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.viewModelScope
import com.auth0.android.jwt.JWT
import com.valrato.hole.MyApplication
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.entity.AppConfigsEntity
import com.valrato.hole.entity.UserTokenEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.isNull
import com.valrato.hole.extend.networkSignature
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.setOnclickNoRepeat
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.valrato.hole.manger.DeviceIdsManger
import com.valrato.hole.manger.GeTuiManger
import com.valrato.hole.manger.MyActivityLifecycleManger
import com.valrato.hole.manger.PonyIMManger
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.activity.CommonWebActivity
import com.valrato.hole.ui.activity.MainActivity
import com.valrato.hole.ui.dialog.ProtocolConfirmDialog
import com.valrato.hole.utils.AppSDK
import com.valrato.hole.utils.getSpValue
import com.valrato.hole.utils.putSpValue
import com.valrato.hole.viewmodel.LoginViewModel
import com.valrato.hole.widget.VerificationCodeView
import com.valrato.hole.widget.autolink.AutoLinkTextView
import com.valrato.hole.widget.autolink.MODE_CUSTOM
import com.noober.background.view.BLButton
import com.noober.background.view.BLLinearLayout
import com.noober.background.view.BLTextView
import com.tencent.qcloud.tuicore.util.SoftKeyBoardUtil
import com.wuyr.activitymessenger.putExtras
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

/**
 * Views are always looked up with findViewById rather than cached, so each handler reads the
 * current text and visibility.
 */
class LoginActivity : BaseVMActivity<LoginViewModel>() {
    /**
     * Null until the first code request, and active only while the resend countdown runs; next_btn
     * and the send-failure handler both depend on that state.
     */
    var sendVerifyCodeJob: Job? = null
    /**
     * Countdown length in seconds; with 60 the resend label starts at (60) and then shows 59 down
     * to 0, one step per second.
     */
    var sendVerifyCodeCD = 60
    /**
     * Stays null until the configs request succeeds; null makes the protocol links fall back to
     * fixed pages and is passed as-is to the one-key screen.
     */
    var appConfigs: AppConfigsEntity? = null

    override fun layoutId(): Int  = R.layout.activity_login
    override fun showTitle(): Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        // Hidden at start, and nothing in this class shows it again, so its click branch is
        // reachable only if the layout state changes elsewhere.
        findViewById<BLLinearLayout>(R.id.one_key_login_btn).visibility = View.GONE
        // Starts unchecked so next_btn refuses to continue until the user ticks consent.
        findViewById<CheckBox>(R.id.protocol_cb).isChecked = false

        val protocolTextView = findViewById<AutoLinkTextView>(R.id.protocol_tv)
        val serviceProtocol = getString(R.string.user_agreement)
        val privacyProtocol = getString(R.string.privacy_agreement)
        // Both link texts are registered; clicks are told apart only by comparing originalText
        // with the user agreement string.
        protocolTextView.addAutoLinkMode(
            MODE_CUSTOM(
                *arrayOf(
                    getString(R.string.user_agreement),
                    getString(R.string.privacy_agreement)
                )
            )
        )
        protocolTextView.setCustomModeColor(Color.parseColor("#FFFFFF"))
        protocolTextView.text = getString(R.string.agree_with_user_agreement_privacy_agreement)
        // Any clicked link that is not the user agreement text is treated as the privacy link.
        protocolTextView.onAutoLinkClick {
            if (it.originalText == serviceProtocol) {
                // With configs loaded the URL comes from service_protocol, which may itself be
                // null; the two checks are mutually exclusive, so exactly one page opens.
                if (!appConfigs.isNull()) {
                    startActivity(
                        Intent(this, CommonWebActivity::class.java).putExtras(
                            Pair("title", serviceProtocol), Pair(
                                "url",
                                appConfigs?.service_protocol
                            )
                        )
                    )
                }
                // Used while configs are still loading or after their request failed.
                if (appConfigs.isNull()) {
                    startActivity(
                        Intent(this, CommonWebActivity::class.java).putExtras(
                            Pair("title", serviceProtocol), Pair(
                                "url",
                                "http://h5.example/hole_service.html"
                            )
                        )
                    )
                }
            } else {
                // Same pattern as the service link, taking privacy_protocol from the configs.
                if (!appConfigs.isNull()) {
                    startActivity(
                        Intent(this, CommonWebActivity::class.java).putExtras(
                            Pair("title", privacyProtocol), Pair(
                                "url",
                                appConfigs?.privacy_protocol
                            )
                        )
                    )
                }
                if (appConfigs.isNull()) {
                    startActivity(
                        Intent(this, CommonWebActivity::class.java).putExtras(
                            Pair("title", privacyProtocol), Pair(
                                "url",
                                "http://h5.example/hole_private.html"
                            )
                        )
                    )
                }
            }
        }
        val codeInputView = findViewById<VerificationCodeView>(R.id.input_verify_code_view)
        // onComplete receives the typed code; text changes in between are ignored.
        codeInputView.setOnCodeFinishListener(object : VerificationCodeView.OnCodeFinishListener {
            override fun onTextChange(view: View?, content: String?) {}
            override fun onComplete(view: View?, content: String?) {
                // An empty code sends nothing and only shows a toast.
                if (content.isNullOrEmpty()) {
                    toast(R.string.verification_code_is_abnormal)
                }
                if (!content.isNullOrEmpty()) {
                    mViewModel.loginByCode(
                        basePostBody().apply {
                            put("phone", findViewById<EditText>(R.id.input_phone_et).text.toString())
                            put("code", content!!)
                            // The signature is computed over the map as it stands, with phone and
                            // code but before the sign entry is added.
                            put("sign", networkSignature(this))
                        }
                    )
                }
                // The boxes are cleared after every completion, sent or not, so a rejected code
                // can be typed again.
                codeInputView.setEmpty()
            }
        })



    }

    override fun initData() {
        // Stored in preferences with a false default, so a fresh install always shows the consent
        // dialog.
        val hasAgreeProtocol = getSpValue<Boolean>("SaveSpKey", "has_agree_protocol", false)
        if (!hasAgreeProtocol) {
            ProtocolConfirmDialog.newInstance(
                getString(R.string.user_agreement_and_privacy_agreement),
                getString(R.string.service_and_privacy_protocol_des),
                "http://h5.example/hole_service.html",
                "http://h5.example/hole_private.html"
            ).setCustomCallback { _, _ ->
                //同意了协议
                putSpValue("SaveSpKey", "has_agree_protocol", true)
                // Stored in seconds, not milliseconds.
                putSpValue("SaveSpKey", "first_agree_protocol_time", System.currentTimeMillis() / 1000)
                MyApplication.app.handleWhenAgreeProtocol()
                // On first consent, configs are requested only after the app-level agreement
                // handling has run.
                mViewModel.getAppConfigs()

            }.show(supportFragmentManager, "ProtocolConfirmDialog")
        }
        // Consent already stored: configs load straight away without the dialog.
        if (hasAgreeProtocol) {
            mViewModel.getAppConfigs()
        }
    }

    override fun onViewClick() {
        setOnclickNoRepeat(
            findViewById<BLLinearLayout>(R.id.one_key_login_btn),
            findViewById<BLButton>(R.id.next_btn),
            findViewById<ImageView>(R.id.back_btn),
            findViewById<BLButton>(R.id.resend_verify_code_btn),
        ) {
            // A single handler serves all four buttons and dispatches on the clicked view's id.
            when (it.getId()) {
                R.id.one_key_login_btn -> {
                    // The loading state is cleared in both the success and the failure callback.
                    showLoading(false)
                    GeTuiManger.instance.preELogin({
                        dismissLoading()
                        startActivity(
                            Intent(this, LoginByOneKeyActivity::class.java).putExtras(Pair("app_configs", appConfigs))
                        )
                    }, {
                        dismissLoading()
                        toast(R.string.one_key_login_is_unusual_please_try_again)
                    })
                }

                R.id.next_btn -> {
                    // Only emptiness is checked; the number's format is left to the server.
                    if (findViewById<EditText>(R.id.input_phone_et).text.isNullOrEmpty()) {
                        toast(R.string.enter_phone_number)
                        return@setOnclickNoRepeat
                    }
                    if (!findViewById<CheckBox>(R.id.protocol_cb).isChecked) {
                        toast(R.string.read_agree_service_and_privacy_policy)
                        return@setOnclickNoRepeat
                    }
                    // isActive is nullable here; null (no job yet) and false (finished or
                    // cancelled) both lead to a new request. For example, going back after 20 s
                    // and tapping next only reopens the code pane without sending another SMS.
                    val isCountingDown = sendVerifyCodeJob?.isActive
                    if (isCountingDown != true) {
                        getVerifyCode()
                    }
                    if (isCountingDown == true) {
                        onSwitchView(isSmsCode = true)
                        SoftKeyBoardUtil.showSoftInput(
                            findViewById<VerificationCodeView>(R.id.input_verify_code_view).getFirstEdit()
                        )
                    }
                }

                R.id.back_btn -> {
                    // Returns to the phone pane; the countdown keeps running.
                    onSwitchView(isSmsCode = false)
                }


                R.id.resend_verify_code_btn -> {
                    // The button is disabled while counting down, so this runs only after the
                    // countdown ends.
                    getVerifyCode()
                }
            }
        }
    }

    /**
     * The two branches are exclusive and toggle the same four views in opposite directions.
     */
    fun onSwitchView(isSmsCode: Boolean) {
        if (isSmsCode) {
            findViewById<ImageView>(R.id.back_btn).visible()
            findViewById<BLLinearLayout>(R.id.phone_input_layout).gone()
            findViewById<BLLinearLayout>(R.id.verification_code_input_layout).visible()
            findViewById<AppCompatImageView>(R.id.iv_login_title).setImageResource(R.drawable.img_login_sms_code)
        }
        if (!isSmsCode) {
            findViewById<ImageView>(R.id.back_btn).gone()
            findViewById<BLLinearLayout>(R.id.phone_input_layout).visible()
            findViewById<BLLinearLayout>(R.id.verification_code_input_layout).gone()
            findViewById<AppCompatImageView>(R.id.iv_login_title).setImageResource(R.drawable.img_login_your_phone)
        }
    }

    override fun registerVMObserve() {
        mViewModel.mSendSms.observe(this) {
            // On success the description shows the phone number, and the keyboard is requested 100
            // ms after the code pane is made visible.
            it.parseResult({
                data: String? ->
                    findViewById<BLTextView>(R.id.verify_des_tv).text = getString(R.string.verification_code_sent_to,findViewById<EditText>(R.id.input_phone_et).text.toString())
                    findViewById<BLTextView>(R.id.verify_des_tv).setTextColor(Color.parseColor("#A5AFB5"))
                    onSwitchView(isSmsCode = true)
                    findViewById<VerificationCodeView>(R.id.input_verify_code_view).postDelayed({
                        SoftKeyBoardUtil.showSoftInput(
                        findViewById<VerificationCodeView>(R.id.input_verify_code_view).getFirstEdit()
                        )
                    }, 100)
            }, { msg: String, code: Int ->
                toast(getString(R.string.failed_to_send_verification_code, msg))
                findViewById<BLTextView>(R.id.verify_des_tv).text = msg
                findViewById<BLTextView>(R.id.verify_des_tv).setTextColor(Color.parseColor("#FFFF4C73"))
                // Cancelling still runs onCompletion, which re-enables resend and resets its
                // label, so the next tap on next_btn sends again.
                sendVerifyCodeJob?.cancel()
            })
        }

        mViewModel.mLogin.observe(this){
            it.parseResult({
                data: UserTokenEntity? ->
                if (!data.isNull()) {
                    // JWT only decodes the payload without verifying it; a malformed token throws
                    // here.
                    var jwt = JWT(data!!.token)
                    val claim = jwt.getClaim("register_complete")
                    // asInt gives null when the claim is missing or not a number, so anything
                    // other than exactly 1 leads to profile completion.
                    if (claim.asInt()!=1) {
                        // The token is handed on without being saved; the false flag marks the
                        // code-login path.
                        startActivity(
                            Intent(this, LoginEditPersonalInformationActivity::class.java).putExtras(
                                "token" to data.token,
                                "IS_ONE_KEY_KEY" to false
                            )
                        )
                    }else{
                        // Only a completed registration saves the token and finishes this screen;
                        // IM login additionally needs AppSDK's agreement flag.
                        UserInfoManger.instance.saveToken(data.token)
                        if (AppSDK.hasAgreeProtocol) {
                            PonyIMManger.instance.loginIM()
                        }
                        startActivity(Intent(this,MainActivity::class.java))
                        MyActivityLifecycleManger.instance.finishCurrentActivity()

                        }

                    }
                // Null data gets a toast, but the flag handling below still runs.
                if (data.isNull()) {
                    toast(R.string.data_is_abnormal_please_try_again)
                }

                // Runs after every success: device ids are fetched only when consent was never
                // stored, and then consent is stored as true.
                val hasAgreeProtocol = getSpValue<Boolean>("SaveSpKey", "has_agree_protocol", false)
                if (!hasAgreeProtocol) {
                    DeviceIdsManger.instance.getDevicesIds()
                }
                putSpValue("SaveSpKey", "has_agree_protocol", true)

            },{msg: String, code: Int ->
                findViewById<BLTextView>(R.id.verify_des_tv).text = msg
                findViewById<BLTextView>(R.id.verify_des_tv).setTextColor(Color.parseColor("#FFFF4C73"))
            })
        }


        mViewModel.mAppConfigs.observe(this){
            // Only success is handled; a failed request leaves appConfigs null, so the fallback
            // pages are used.
            it.parseResult({
                data:AppConfigsEntity?->
                appConfigs = data

            })
        }

    }

    /**
     * 获取验证码
     */
    private fun getVerifyCode() {
        // The SMS request and the countdown start together, so the countdown does not wait for the
        // server's reply.
        mViewModel.sendSMS(
            basePostBody().apply {
                put(
                    "phone",
                    findViewById<EditText>(R.id.input_phone_et).text.toString()
                )
                put("sign", networkSignature(this))
            }
        )
        // viewModelScope runs on the main dispatcher, which is why the flow can touch views
        // directly.
        sendVerifyCodeJob = mViewModel.viewModelScope.launch {
            val resend = getString(R.string.sms_resend)
            (sendVerifyCodeCD - 1).downTo(0).asFlow().onEach {
                // Each value is held back one second before collect shows it, so 0 appears 60 s
                // after the start.
                delay(1000)
            }.onStart {
                // Runs before the first tick: the button is disabled and shows the full count.
                findViewById<BLButton>(R.id.resend_verify_code_btn).isEnabled = false
                findViewById<BLButton>(R.id.resend_verify_code_btn).text =
                    resend + "(" + sendVerifyCodeCD + ")"
            }.onCompletion {
                // Runs on normal completion and on cancellation alike, restoring the plain label
                // and enabling the button.
                findViewById<BLButton>(R.id.resend_verify_code_btn).isEnabled = true
                findViewById<BLButton>(R.id.resend_verify_code_btn).text = resend
            }.collect {
                findViewById<BLButton>(R.id.resend_verify_code_btn).text =
                    resend + "(" + it + ")"
            }
        }
    }

    override fun onBackPressed() {
        // In the code pane, the system back key behaves like the on-screen back button instead of
        // closing the activity.
        if (findViewById<BLLinearLayout>(R.id.verification_code_input_layout).visibility == View.VISIBLE) {
            findViewById<ImageView>(R.id.back_btn).performClick()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The countdown runs in the view model's scope, which outlives this activity.
        sendVerifyCodeJob?.cancel()
        // Detaches the code listener, whose callbacks refer back to this activity and its view
        // model.
        findViewById<VerificationCodeView>(R.id.input_verify_code_view).setOnCodeFinishListener(null)

    }
}
