/*
 * Password login screen: the phone field is prefilled from the intent, the login button tracks
 * both fields' lengths, and a click sends a signed phone/password body through LoginViewModel. Two
 * LiveData observers handle the replies. On a successful login it stores the token, logs into IM
 * once the protocol is agreed, and reads the token's register_complete claim to choose between the
 * main screen alone and the main screen with the profile editor on top. A successful config reply
 * is kept in appConfigs.
 */
package com.valrato.hole.ui.activity.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.Observer
import com.auth0.android.jwt.JWT
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.entity.AppConfigsEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.networkSignature
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.setOnclickNoRepeat
import com.valrato.hole.extend.isNull
import com.valrato.hole.extend.toast
import com.valrato.hole.manger.DeviceIdsManger
import com.valrato.hole.manger.PonyIMManger
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.activity.MainActivity
import com.valrato.hole.ui.activity.setting.ForgetPasswordActivity
import com.valrato.hole.utils.AppSDK
import com.valrato.hole.utils.getSpValue
import com.valrato.hole.utils.putSpValue
import com.valrato.hole.viewmodel.LoginViewModel
import com.wuyr.activitymessenger.startActivity
import kotlinx.android.synthetic.main.activity_login_by_psw.*
import org.apache.commons.lang3.StringUtils

class LoginByPasswordActivity : BaseVMActivity<LoginViewModel>() {

    /**
     * Null when the "with_phone" extra is missing, and then shown as empty text.
     */
    private val phone: String? by lazy { intent.getStringExtra("with_phone") }

    override fun initView(savedInstanceState: Bundle?) {
        editPhone.setText(phone ?: "")

        // The login button is enabled once the phone has 11+ characters and the password 6+
        editPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Both watchers test the same rule, so whichever field changed last decides.
                // Example: a 10-character phone keeps the button off even with a valid password,
                // while 11 characters plus a 6-character password turn it on.
                login_btn.isEnabled = StringUtils.isNotEmpty(s) && s?.length!! >= 11 && editPsw.text?.length!! >= 6
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        editPsw.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A cleared password turns the button off directly, whatever the phone holds.
                if (StringUtils.isNotEmpty(s))
                    login_btn.isEnabled = StringUtils.isNotEmpty(s) && s?.length!! >= 6 && editPhone.text?.length!! >= 11
                else
                    login_btn.isEnabled = false
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

    }

    override fun initData() {
        mViewModel.getAppConfigs()
    }

    override fun onViewClick() {
        setOnclickNoRepeat(tv_forget_psw, login_btn, title_back_btn) {
            when (it.id) {
                R.id.login_btn -> {
                    when {
                        // The phone is checked before the password, so with both empty only the
                        // phone toast appears.
                        editPhone.text.isNullOrEmpty() -> {
                            toast(R.string.enter_phone_number)
                        }
                        editPsw.text.isNullOrEmpty() -> {
                            toast(R.string.please_enter_password)
                        }
                        else -> {
                            mViewModel.loginByPassword(basePostBody().apply {
                                this["phone"] = "${editPhone.text}"
                                this["password"] = "${editPsw.text}"
                                // The signature is computed after phone and password are in the
                                // map, so it covers them; moving this line up would sign a body
                                // without the credentials.
                                this["sign"] = networkSignature(this)
                            })
                        }
                    }
                }
                R.id.title_back_btn -> {
                    finish()
                }
                R.id.tv_forget_psw -> {
                    startActivity<ForgetPasswordActivity>()
                }
            }
        }
    }



    /**
     * Set only when the config reply succeeds with non-null data. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appConfigs: AppConfigsEntity

    override fun registerVMObserve() {
        mViewModel.apply {
            mLogin.observe(this@LoginByPasswordActivity, Observer {
                it.parseResult(
                    onSuccess = { loginEntity ->
                        if (!loginEntity.isNull()) {
                            with(this@LoginByPasswordActivity) {
                                // The token's payload is decoded on the device only to read
                                // claims; the raw token is what gets saved and passed on.
                                val JWT = JWT(loginEntity!!.token)
                                UserInfoManger.instance.saveToken(loginEntity.token)
                                if (AppSDK.hasAgreeProtocol) {
                                    PonyIMManger.instance.loginIM()
                                }
                                // A missing claim or any value other than 1 counts as unfinished
                                // registration. Example: 0 or absent opens the editor, and 1 opens
                                // only the main screen.
                                val isRegisterComplete = JWT.getClaim("register_complete").asInt()
                                if (isRegisterComplete == null || isRegisterComplete != 1) {
                                    // Registration not finished: open the main screen, then the profile editor on top of it
                                    startActivity(Intent(baseContext, MainActivity::class.java).apply {
                                        // NEW_TASK with CLEAR_TASK wipes the existing stack, this
                                        // login screen included, so Back from the main screen does
                                        // not return here.
                                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    })
                                    // Launched right after the main screen, so the editor sits on
                                    // top of it. It receives the token and IS_ONE_KEY_KEY set to
                                    // false.
                                    startActivity<LoginEditPersonalInformationActivity>("token" to loginEntity.token, "IS_ONE_KEY_KEY" to false)
                                } else {
                                    this.runOnUiThread {
                                        startActivity(Intent(baseContext, MainActivity::class.java).apply {
                                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        })
                                    }
                                }
                            }
                        }
                        if (loginEntity.isNull()) {
                            // A success with no entity only shows this toast, yet the protocol
                            // flag below is still updated.
                            toast(R.string.data_is_abnormal_please_try_again)
                        }

                        if (getSpValue("SaveSpKey", "has_agree_protocol", false) != true)
                            DeviceIdsManger.instance.getDevicesIds()
                        putSpValue("SaveSpKey", "has_agree_protocol", true)
                    },
                    onError = { errorMsg, _ ->
                        toast(errorMsg)
                    })
            })
            // No error handler is given, so a failed config request changes nothing and appConfigs
            // stays unset.
            mAppConfigs.observe(this@LoginByPasswordActivity, Observer {
                it.parseResult(
                    onSuccess = { configs ->
                        if (configs != null) appConfigs = configs
                    })
            })
        }
    }

    override fun layoutId(): Int = R.layout.activity_login_by_psw

    override fun showTitle(): Boolean = false
}
