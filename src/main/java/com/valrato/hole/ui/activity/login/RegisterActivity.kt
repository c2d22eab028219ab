/*
 * Runs the registration screen in one of two modes chosen by an intent flag: phone plus password,
 * or phone plus SMS code plus password. Text watchers keep the register button enabled only while
 * every field of the active mode meets its minimum length. The click handler re-checks the fields
 * and posts a signed body to the view model. Observers on mSendSms and mLogin handle the replies.
 * sendVerifyCodeJob is shared by the resend click, getVerifyCode, the SMS failure observer and
 * onDestroy, so only one resend countdown runs at a time.
 */
package com.valrato.hole.ui.activity.login

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.viewModelScope
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.entity.AppConfigsEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.isNull
import com.valrato.hole.extend.networkSignature
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.setOnclickNoRepeat
import com.valrato.hole.extend.toast
import com.valrato.hole.manger.DeviceIdsManger
import com.valrato.hole.manger.MyActivityLifecycleManger
import com.valrato.hole.manger.PonyIMManger
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.activity.MainActivity
import com.valrato.hole.utils.AppSDK
import com.valrato.hole.utils.getSpValue
import com.valrato.hole.utils.putSpValue
import com.valrato.hole.viewmodel.LoginViewModel
import com.valrato.hole.widget.autolink.MODE_CUSTOM
import com.wuyr.activitymessenger.putExtras
import com.auth0.android.jwt.JWT
import kotlinx.android.synthetic.main.activity_register.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import org.apache.commons.lang3.StringUtils

/**
 * 注册界面
 */
class RegisterActivity : BaseVMActivity<LoginViewModel>() {
    /**
     * Read lazily so the intent is only touched after the activity exists; a missing extra gives
     * false, which selects the SMS-code mode.
     */
    private val isOneKey by lazy { intent.getBooleanExtra("IS_ONE_KEY_KEY", false) }

    override fun initView(savedInstanceState: Bundle?) {
        // Only the active mode's group is visible, and each watcher below reads only that group's
        // fields.
        if (isOneKey) {
            cl_psw.visibility = View.VISIBLE
            cl_code.visibility = View.GONE
        } else {
            cl_psw.visibility = View.GONE
            cl_code.visibility = View.VISIBLE
        }
        // The protocol box starts unticked, so the register click refuses to submit until the user
        // ticks it.
        protocol_cb.isChecked = false
        val textUserAgreement = getString(R.string.user_agreement)
        val textPrivacyAgreement = getString(R.string.privacy_agreement)
        //设置自定义文字高亮
        protocol_tv.addAutoLinkMode(MODE_CUSTOM(textUserAgreement, textPrivacyAgreement))
        // This colour applies to the two agreement phrases passed to MODE_CUSTOM above.
        protocol_tv.setCustomModeColor(Color.parseColor("#C8D6EB"))
        protocol_tv.text = getString(R.string.agree_with_user_agreement_privacy_agreement)
        protocol_tv.onAutoLinkClick(onProtocolLinkClick(textUserAgreement, this, textPrivacyAgreement))
        // Each watcher rebuilds the enabled state from all fields of one mode. For example, with
        // phone 11, code 4 and both passwords 6 characters, the button turns on; deleting one
        // phone digit (10) turns it off again.
        editPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (isOneKey) {
                    // s!! is only reached after isNotEmpty has confirmed s is non-null and
                    // non-empty. This is the only watcher that branches on isOneKey, because the
                    // phone field is used in both modes.
                    val alpha = StringUtils.isNotEmpty(s) && s!!.length >= 11
                            && psw_editPsw.text?.length!! >= 6
                            && psw_editPswNew.text?.length!! >= 6
                    register_btn.isEnabled = alpha
                } else {
                    val alpha = StringUtils.isNotEmpty(s) && s!!.length >= 11
                            && editCode.text?.length!! >= 4
                            && code_editPsw.text?.length!! >= 6
                            && code_editPswNew.text?.length!! >= 6
                    register_btn.isEnabled = alpha
                }
            }
        })
        // The code field exists only in SMS mode, so this check never looks at the psw_ fields.
        editCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // A code needs at least 4 characters, matching the SMS-mode branch of the phone
                // watcher.
                val alpha = StringUtils.isNotEmpty(s) && s!!.length >= 4
                        && editPhone.text?.length!! >= 11
                        && code_editPsw.text?.length!! >= 6
                        && code_editPswNew.text?.length!! >= 6
                register_btn.isEnabled = alpha
            }
        })
        // Mirrors the code_editPswNew watcher below. The two must keep the same thresholds, or the
        // button state would depend on which field was edited last.
        code_editPsw.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val alpha = StringUtils.isNotEmpty(s) && s!!.length >= 6
                        && editPhone.text?.length!! >= 11
                        && editCode.text?.length!! >= 4
                        && code_editPswNew.text?.length!! >= 6
                register_btn.isEnabled = alpha
            }
        })
        // Same four SMS-mode conditions, with this field as the one being checked.
        code_editPswNew.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val alpha = StringUtils.isNotEmpty(s) && s!!.length >= 6
                        && editPhone.text?.length!! >= 11
                        && editCode.text?.length!! >= 4
                        && code_editPsw.text?.length!! >= 6
                register_btn.isEnabled = alpha
            }
        })
        // In the password-only mode there are just three conditions: phone at least 11 characters
        // and both passwords at least 6.
        psw_editPsw.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val alpha = StringUtils.isNotEmpty(s) && s!!.length >= 6
                        && editPhone.text?.length!! >= 11
                        && psw_editPswNew.text?.length!! >= 6
                register_btn.isEnabled = alpha
            }
        })
        // Counterpart of the psw_editPsw watcher, with the roles of the two password fields
        // swapped.
        psw_editPswNew.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val alpha = StringUtils.isNotEmpty(s) && s!!.length >= 6
                        && editPhone.text?.length!! >= 11
                        && psw_editPsw.text?.length!! >= 6
                register_btn.isEnabled = alpha
            }
        })
    }

    /**
     * 账户注册界面 app 配置
     */
    private var appConfigs: AppConfigsEntity? = null

    override fun initData() {
        // Asks the view model for app configuration as soon as the screen's data is set up.
        mViewModel.getAppConfigs()
    }

    override fun onViewClick() {
        setOnclickNoRepeat(register_btn, resend_verify_code_btn, title_back_btn) {
            when (it.id) {
                R.id.resend_verify_code_btn -> {
                    if (editPhone.text.isNullOrEmpty()) {
                        toast(R.string.enter_phone_number)
                    } else {
                        // While a countdown is still running, a tap does nothing, so no second SMS
                        // is requested before the timer ends or is cancelled.
                        if (sendVerifyCodeJob?.isActive == true) {
                            return@setOnclickNoRepeat
                        }
                        getVerifyCode()
                    }
                }
                R.id.title_back_btn -> finish()
                R.id.register_btn -> {
                    // The checks run in order, and only the first failing one shows a toast.
                    // Minimum lengths are not re-checked here because the watchers already gate
                    // the button.
                    if (isOneKey) {
                        if (editPhone.text.isNullOrEmpty()) {
                            toast(R.string.enter_phone_number)
                        } else if (psw_editPsw.text.isNullOrEmpty()) {
                            toast(R.string.please_enter_password)
                        } else if (psw_editPswNew.text.isNullOrEmpty()) {
                            toast(R.string.please_enter_new_password)
                        } else if (psw_editPsw.text.toString() != psw_editPswNew.text.toString()) {
                            toast(R.string.please_check_password)
                        } else if (!protocol_cb.isChecked) {
                            toast(R.string.read_agree_service_and_privacy_policy)
                        } else {
                            // In this mode no code is sent. The body holds the phone number, both
                            // passwords and a signature from networkSignature.
                            mViewModel.register(basePostBody().apply {
                                put("phone", editPhone.text.toString())
                                put("password", psw_editPsw.text.toString())
                                put("confirm_password", psw_editPswNew.text.toString())
                                put("sign", networkSignature())
                            })
                        }
                    } else {
                        if (editPhone.text.isNullOrEmpty()) {
                            toast(R.string.enter_phone_number)
                        } else if (editCode.text.isNullOrBlank()) {
                            toast(R.string.please_enter_verification_code)
                        } else if (code_editPsw.text.isNullOrBlank()) {
                            toast(R.string.please_enter_password)
                        } else if (code_editPsw.text.toString() != code_editPswNew.text.toString()) {
                            toast(R.string.please_check_password)
                        } else if (!protocol_cb.isChecked) {
                            toast(R.string.read_agree_service_and_privacy_policy)
                        } else {
                            // Same body as the other mode, plus the SMS code.
                            mViewModel.register(basePostBody().apply {
                                put("phone", editPhone.text.toString())
                                put("code", editCode.text.toString())
                                put("password", code_editPsw.text.toString())
                                put("confirm_password", code_editPswNew.text.toString())
                                put("sign", networkSignature())
                            })
                        }
                    }
                }
            }
        }
    }

    override fun registerVMObserve() {
        mViewModel.apply {
            // Success needs no action. On failure the countdown job is cancelled, and the flow's
            // onCompletion then re-enables the resend button and restores its text right away.
            mSendSms.observe(this@RegisterActivity) { response ->
                response.parseResult({}, { errorMsg, _ ->
                    toast(getString(R.string.failed_to_send_verification_code, errorMsg))
                    sendVerifyCodeJob?.cancel()
                })
            }
            // The token result arrives through mLogin. A null result only shows a toast, but the
            // protocol-flag step further down still runs.
            mLogin.observe(this@RegisterActivity) { response ->
                response.parseResult({ resultToken ->
                    if (resultToken.isNull()) {
                        toast(R.string.data_is_abnormal_please_try_again)
                    } else {
                        // The token is decoded locally to read its register_complete claim. If the
                        // claim is missing, asInt gives null and the else branch is taken.
                        val decodeJwt = JWT(resultToken!!.token)
                        val register_complete = decodeJwt.getClaim("register_complete").asInt()
                        // A value of 1 means registration is finished. The token is saved, IM
                        // login starts only if the protocol was agreed, and MainActivity is opened
                        // before clearActivities is called with it.
                        if (register_complete != null && register_complete == 1) {
                            UserInfoManger.instance.saveToken(resultToken.token)
                            if (AppSDK.hasAgreeProtocol)
                                PonyIMManger.instance.loginIM()
                            startActivity(Intent(this@RegisterActivity, MainActivity::class.java).putExtras())
                            MyActivityLifecycleManger.instance.clearActivities(MainActivity::class.java)
                        } else {
                            // In any other case the token is passed as an extra and is not saved
                            // here. The next screen gets the code-mode flag false and the interest
                            // flag true.
                            startActivity(
                                Intent(this@RegisterActivity, LoginEditPersonalInformationActivity::class.java).putExtras(
                                    "token" to resultToken.token,
                                    "IS_ONE_KEY_KEY" to false,
                                    "go_to_interest_key" to true
                                )
                            )
                        }
                    }
                    // The stored flag is read before it is written, so getDevicesIds runs only on
                    // the first success that finds the flag unset. After that, the flag stays
                    // true.
                    if (getSpValue("SaveSpKey", "has_agree_protocol", false) != true)
                        DeviceIdsManger.instance.getDevicesIds()
                    putSpValue("SaveSpKey", "has_agree_protocol", true)
                }, { errorMsg, _ ->
                    toast(errorMsg)
                })
            }
        }
    }

    /**
     * 获取验证码
     */
    private fun getVerifyCode() {
        //验证码
        mViewModel.sendSMS(basePostBody().apply {
            // The sms_channels field carries the literal text sms_channels, and type marks the
            // code as a registration code.
            put("phone", editPhone.text.toString())
            put("type", "register")
            put("sms_channels", "sms_channels")
            put("sign", networkSignature())
        })
        //重发倒计时
        sendVerifyCodeJob = mViewModel.viewModelScope.launch {
            // Worked through with sendVerifyCodeCD = 60: onStart disables the button and shows
            // (60). Each value waits 1 s in onEach before being shown, so 59 through 0 appear one
            // second apart, about 60 s in all. onCompletion then re-enables the button, which also
            // happens on cancellation.
            val resendText = getString(R.string.sms_resend)
            (sendVerifyCodeCD - 1 downTo 0).asFlow()
                .onEach { delay(1000) }
                .onStart {
                    resend_verify_code_btn.isEnabled = false
                    resend_verify_code_btn.text = "$resendText($sendVerifyCodeCD)"
                }
                .onCompletion {
                    resend_verify_code_btn.isEnabled = true
                    resend_verify_code_btn.text = resendText
                }
                .collect { second ->
                    resend_verify_code_btn.text = "$resendText($second)"
                }
        }
    }

    override fun onDestroy() {
        // Cancelled before super.onDestroy so the countdown stops updating resend_verify_code_btn
        // once the activity is destroyed.
        sendVerifyCodeJob?.cancel()
        super.onDestroy()
    }

    override fun showTitle() = false
    override fun layoutId() = R.layout.activity_register

    /**
     * 短信发送时间
     */
    private var sendVerifyCodeCD: Int = 60

    /**
     * 短信发送Job
     */
    private var sendVerifyCodeJob: Job? = null
}
