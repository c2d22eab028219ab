/*
 * Lets a user reset a password with a phone number, an SMS code and a password entered twice. Four
 * text watchers keep the submit button enabled only while every field meets its minimum length.
 * The click handler checks the fields, builds a signed request body and passes it to the view
 * model. The resend button asks for an SMS and starts a countdown job. That job is shared by the
 * click handler, the SMS-failure observer and onDestroy. The observers show toasts for the results
 * and close the screen after a successful reset.
 */
package com.valrato.hole.ui.activity.setting

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.viewModelScope
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.entity.AppConfigsEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.networkSignature
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.setOnclickNoRepeat
import com.valrato.hole.extend.toast
import com.valrato.hole.viewmodel.SettingViewModel
import kotlinx.android.synthetic.main.activity_forget_psw.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import org.apache.commons.lang3.StringUtils

/**
 * 忘记密码页面
 */
class ForgetPasswordActivity : BaseVMActivity<SettingViewModel>() {

    /**
     * Holds the configuration delivered through the mAppConfigs observer; it stays null until that
     * result has been parsed successfully.
     */
    private var appConfigs: AppConfigsEntity? = null

    override fun layoutId(): Int {
        return R.layout.activity_forget_psw
    }

    override fun initView(savedInstanceState: Bundle?) {
        editPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Each of the four watchers tests its own field plus the other three, so the
                // button shows the combined state whichever field was edited last. For example, an
                // 11-character phone, a 4-digit code and two 6-character passwords enable it; a
                // 10-character phone keeps it disabled.
                val isEnable = StringUtils.isNotEmpty(s) && s?.length!! >= 11 && editPsw.text?.length!! >= 6
                        && editPswNew.text?.length!! >= 6 && editCode.text?.length!! >= 4
                login_btn?.isEnabled = isEnable
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        editCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val isEnable = StringUtils.isNotEmpty(s) && s?.length!! >= 4 && editPsw.text?.length!! >= 6
                        && editPswNew.text?.length!! >= 6 && editPhone.text?.length!! >= 11
                login_btn?.isEnabled = isEnable
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        editPsw.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Empty text disables the button at once, without checking the other fields.
                if (StringUtils.isNotEmpty(s)) {
                    val isEnable = StringUtils.isNotEmpty(s) && s?.length!! >= 6 && editPswNew.text?.length!! >= 6
                            && editPhone.text?.length!! >= 11 && editCode.text?.length!! >= 4
                    login_btn.isEnabled = isEnable
                } else {
                    login_btn.isEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        editPswNew.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (StringUtils.isNotEmpty(s)) {
                    val isEnable = StringUtils.isNotEmpty(s) && s?.length!! >= 6 && editPsw.text?.length!! >= 6
                            && editPhone.text?.length!! >= 11 && editCode.text?.length!! >= 4
                    login_btn.isEnabled = isEnable
                } else {
                    login_btn.isEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    override fun showTitle(): Boolean {
        return false
    }

    override fun initData() {
        // The result comes back asynchronously through the mAppConfigs observer registered in
        // registerVMObserve.
        mViewModel.getAppConfigs()
    }

    override fun onViewClick() {
        // One handler serves all three buttons and branches on the id of the clicked view.
        setOnclickNoRepeat(login_btn, title_back_btn, resend_verify_code_btn) {
            when (it.id) {
                R.id.login_btn -> {
                    //验证账号、密码
                    if (editPhone.text.isNullOrEmpty())
                        toast(R.string.enter_phone_number)
                    else if (editCode.text.isNullOrEmpty())
                        toast(R.string.please_enter_verification_code)
                    else if (editPsw.text.isNullOrEmpty())
                        toast(R.string.please_enter_password)
                    else if (editPswNew.text.isNullOrEmpty())
                        toast(R.string.please_enter_new_password)
                    else if (editPswNew.text.toString() != editPsw.text.toString())
                        toast("两次输入的密码不一致，请检查")
                    else {
                        val map = basePostBody()
                        map["phone"] = editPhone.text.toString()
                        map["code"] = editCode.text.toString()
                        map["password"] = editPsw.text.toString()
                        map["confirm_password"] = editPswNew.text.toString()
                        // The signature is computed after every other field is in the map, so that
                        // it covers them.
                        map["sign"] = networkSignature(map)
                        mViewModel.resetPassword(map)
                    }
                }
                R.id.title_back_btn -> finish()

                R.id.resend_verify_code_btn -> {
                    if (editPhone.text.isNullOrEmpty()) {
                        toast(R.string.enter_phone_number)
                        // The return exits only this click lambda. No SMS is requested and no
                        // countdown starts.
                        return@setOnclickNoRepeat
                    }
                    // The job is null before the first send and inactive after it finishes or is
                    // cancelled. Only then does a tap start a new request, so countdowns never
                    // overlap.
                    if (sendVerifyCodeJob?.isActive != true) {
                        getVerifyCode()
                    }
                }
            }
        }
    }

    /**
     * 短信倒计时秒数
     */
    private var sendVerifyCodeCD = 60

    /**
     * Set by getVerifyCode, checked by the resend click, and cancelled on SMS failure or
     * destruction.
     */
    private var sendVerifyCodeJob: Job? = null
    override fun registerVMObserve() {
        mViewModel.mSendSms.observe(this) { entity ->
            entity.parseResult({ }, { errorMsg, _ ->
                toast(getString(R.string.failed_to_send_verification_code, errorMsg))
                // Cancelling the countdown fires its onCompletion, so the resend button is
                // re-enabled straight away after a failure.
                sendVerifyCodeJob?.cancel()
            })
        }
        mViewModel.mResetPassword.observe(this) { entity ->
            entity.parseResult({
                toast("密码重置成功")
                // The screen closes only on success. On failure the error message is shown and the
                // entered data stays.
                finish()
            }, { errorMsg, _ -> toast(errorMsg) })
        }
        mViewModel.mAppConfigs.observe(this) { entity ->
            entity.parseResult({ appConfigs = it })
        }

    }

    private fun getVerifyCode() {
        val map = basePostBody()
        map["phone"] = editPhone.text.toString()
        map["type"] = "reset"
        map["sign"] = networkSignature(map)
        mViewModel.sendSMS(map)
        // The SMS request and the countdown start together; the countdown does not wait for the
        // send result. With sendVerifyCodeCD at 60, the flow emits 59 down to 0. onStart shows
        // "(60)" and disables the button. Each value is shown after a one-second delay, so the
        // count runs for about 60 seconds before onCompletion restores the plain text.
        sendVerifyCodeJob = mViewModel.viewModelScope.launch {
            val btnText = getString(R.string.sms_resend)
            (sendVerifyCodeCD - 1 downTo 0).asFlow().onEach { delay(1000) }
                    .onStart {
                        resend_verify_code_btn.isEnabled = false
                        resend_verify_code_btn.text = "$btnText($sendVerifyCodeCD)"
                    }
                    .onCompletion {
                        resend_verify_code_btn.isEnabled = true
                        resend_verify_code_btn.text = btnText
                    }
                    .collect {
                        resend_verify_code_btn.text = "$btnText($it)"
                    }
        }
    }

    override fun onDestroy() {
        // The job runs in the view model's scope, not the activity's. It is cancelled here so it
        // stops updating this activity's button after the activity is destroyed.
        sendVerifyCodeJob?.cancel()
        super.onDestroy()
    }
}
