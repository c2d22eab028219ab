/*
 * Lets the user change the account's phone number: the user asks for an SMS code for a new number,
 * then submits that number together with the code. initView shows the current number from
 * UserInfoManger and turns the submit button on only while both input fields hold non-blank text.
 * onViewClick checks the fields again and builds signed request bodies that go through
 * SettingViewModel. Asking for a code also starts a countdown job, and onDestroy cancels that job.
 * registerVMObserve handles the modifyPhone result, and on success posts "back_to_login" on Bus.
 */
package com.valrato.hole.ui.activity.setting

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.viewModelScope
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.networkSignature
import com.valrato.hole.extend.setOnclickNoRepeat
import com.valrato.hole.extend.toast
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.utils.Bus
import com.valrato.hole.viewmodel.SettingViewModel
import com.noober.background.view.BLEditText
import com.noober.background.view.BLTextView
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

class ModifyPhoneActivity : BaseVMActivity<SettingViewModel>() {

    /**
     * Handle to the running countdown coroutine, kept so onDestroy can cancel it; it is replaced
     * each time a code is requested.
     */
    private var sendVerifyCodeJob: Job? = null
    /**
     * Countdown length in seconds; getVerifyCode emits from this value minus one down to zero, so
     * 60 gives the 60 values 59 through 0.
     */
    private var sendVerifyCodeCD = 60

    override fun title(): String {
        return getString(R.string.modify_phone_number)
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        // Runs only when both the user info and its phone are non-null; otherwise tvPhone keeps
        // the text from the layout.
        UserInfoManger.instance.userInfo?.phone?.run {
            findViewById<BLTextView>(R.id.tvPhone).text = getString(R.string.your_phone_number) + "：" + this
        }

        findViewById<BLEditText>(R.id.editPhone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Both watchers compute the same expression, so the button state follows whichever
            // field changed; for example, a typed phone with an empty code leaves submit disabled.
            override fun afterTextChanged(s: Editable?) {
                findViewById<BLTextView>(R.id.submit_btn).isEnabled =
                    !findViewById<BLEditText>(R.id.editPhone).text.isNullOrBlank() && !findViewById<BLEditText>(R.id.editCode).text.isNullOrBlank()
            }
        })

        findViewById<BLEditText>(R.id.editCode).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                findViewById<BLTextView>(R.id.submit_btn).isEnabled =
                    !findViewById<BLEditText>(R.id.editPhone).text.isNullOrBlank() && !findViewById<BLEditText>(R.id.editCode).text.isNullOrBlank()
            }
        })
    }

    override fun onViewClick() {
        // One handler serves both buttons and branches on the clicked view's id.
        setOnclickNoRepeat(
            findViewById<BLTextView>(R.id.submit_btn),
            findViewById<BLTextView>(R.id.resend_verify_code_btn)
        ) {
            when (it.id) {
                R.id.resend_verify_code_btn -> {
                    // apply returns the Boolean unchanged, so the first block shows the toast when
                    // the phone is blank and the second sends the request only when it is not.
                    findViewById<BLEditText>(R.id.editPhone).text.isNullOrBlank().apply {
                        if (this) {
                            toast(R.string.please_enter_new_mobile_number)
                        }
                    }.apply {
                        if (!this) {
                            getVerifyCode()
                        }
                    }
                }
                R.id.submit_btn -> {
                    // The labeled return ends the click handler, so no request is built while
                    // either field is blank.
                    findViewById<BLEditText>(R.id.editPhone).text.isNullOrBlank().apply {
                        if (this) {
                            toast(R.string.please_enter_new_mobile_number)
                            return@setOnclickNoRepeat
                        }
                    }

                    findViewById<BLEditText>(R.id.editCode).text.isNullOrBlank().apply {
                        if (this) {
                            toast(R.string.please_enter_verification_code)
                            return@setOnclickNoRepeat
                        }
                    }

                    // sign is put last, so networkSignature receives the body with code and
                    // new_phone already in it.
                    val param = basePostBody().apply {
                        put("code", findViewById<BLEditText>(R.id.editCode).text.toString())
                        put("new_phone", findViewById<BLEditText>(R.id.editPhone).text.toString())
                        put("sign", networkSignature(this))
                    }

                    mViewModel.modifyPhone(param)
                }
            }
        }
    }

    override fun registerVMObserve() {
        // Two opposite checks: success toasts and posts back_to_login, and failure shows the
        // message returned in the result.
        mViewModel.mModifyPhone.observe(this) {
            if (it.isSuccess()) {
                toast(R.string.modification_successful_log_in_again)
                Bus.post("back_to_login", "")
            }

            if (!it.isSuccess()) {
                toast(it.message)
            }
        }
    }

    /**
     * Fires the SMS request and starts the countdown at once, without waiting for the sendSMS
     * result.
     */
    private fun getVerifyCode() {
        val param = basePostBody().apply {
            put("phone", findViewById<BLEditText>(R.id.editPhone).text.toString())
            put("sign", networkSignature(this))
        }

        mViewModel.sendSMS(param)

        // Countdown before the code can be requested again
        sendVerifyCodeJob = mViewModel.viewModelScope.launch {
            (sendVerifyCodeCD - 1 downTo 0).asFlow()
                .onEach { delay(1000) }
                .onStart {
                    findViewById<BLTextView>(R.id.resend_verify_code_btn).isEnabled = false
                }
                .onCompletion {
                    findViewById<BLTextView>(R.id.resend_verify_code_btn).isEnabled = true
                    findViewById<BLTextView>(R.id.resend_verify_code_btn).text = getString(R.string.resend_verify_code)
                }
                .collect {
                    findViewById<BLTextView>(R.id.resend_verify_code_btn).text = "${it}s"
                }
        }
    }

    override fun onDestroy() {
        // The job runs in the view model's scope, not the activity's, so it is cancelled here
        // before the activity is torn down.
        sendVerifyCodeJob?.cancel()
        super.onDestroy()
    }

    override fun layoutId(): Int {
        return R.layout.activity_modify
    }
}
