/*
 * Screen where the signed-in user enters a password twice and submits it through SettingViewModel.
 * Text watchers on both fields enable the submit button once each field holds at least six
 * characters. The click handler then checks that both fields are filled and identical before
 * posting a signed request body. Results come back through LiveData observed in registerVMObserve:
 * on success a toast is shown and the screen closes, and on failure the server message is shown. A
 * flag read from the intent controls both the title back button's visibility and the hardware back
 * key.
 */
package com.valrato.hole.ui.activity.setting

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.TextView

import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.entity.AppConfigsEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.networkSignature
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.setOnclickNoRepeat
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.viewmodel.SettingViewModel
import com.noober.background.view.BLEditText
import com.noober.background.view.BLTextView
import com.wuyr.activitymessenger.get

import kotlinx.coroutines.Job

class SetPasswordActivity : BaseVMActivity<SettingViewModel>() {

    private var sendVerifyCodeCD: Int = 60
    var sendVerifyCodeJob: Job? = null

    /**
     * Read lazily, once, from the launching intent, with true passed as the fallback value. A
     * false value hides the title back button and makes onKeyDown swallow the back key.
     */
    private val canBack by lazy {
        intent.get("canBack", true)
    }

    var appConfigs: AppConfigsEntity? = null

    override fun initView(savedInstanceState: Bundle?) {

        if (canBack == true) {
            findViewById<ImageView>(R.id.title_back_btn).visible()
        } else {
            findViewById<ImageView>(R.id.title_back_btn).gone()
        }

        // The double-bang throws if there is no user info or phone, so this screen needs a
        // signed-in user with a phone number.
        findViewById<TextView>(R.id.tv_phone).text = "账号：${UserInfoManger.instance.userInfo?.phone!!}"
        findViewById<BLEditText>(R.id.editPsw).apply {
            addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        if (!(s.isNullOrEmpty())) {
                            // Both fields must reach six characters. For example, "abcdef" here
                            // with five characters in the other field gives false, and typing a
                            // sixth character there enables the button through the twin watcher.
                            // Equality is not checked here; the click handler does that.
                            this@SetPasswordActivity.findViewById<BLTextView>(R.id.login_btn).isEnabled  = s.isNotEmpty() &&
                                    s.length >= 6 && this@SetPasswordActivity.findViewById<BLEditText>(R.id.editPswNew).text?.length!! >= 6
                        }
                    }
                })
        }

        findViewById<BLEditText>(R.id.editPswNew).apply {
            addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        if (!(s.isNullOrEmpty())) {
                            // Mirror of the first watcher with the fields swapped, so editing
                            // either field re-evaluates the same rule.
                            this@SetPasswordActivity.findViewById<BLTextView>(R.id.login_btn).isEnabled  = s.isNotEmpty() &&
                                    s.length >= 6 && this@SetPasswordActivity.findViewById<BLEditText>(R.id.editPsw).text?.length!! >= 6
                        }
                    }
                })
        }
    }

    // The back key is swallowed when leaving this screen is not allowed
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if(canBack == false && keyCode == KeyEvent.KEYCODE_BACK){
            return true
        }else{
            return super.onKeyDown(keyCode, event)
        }
    }

    override fun initData() {
        // Starts the config request; its result arrives in the mAppConfigs observer.
        mViewModel.getAppConfigs()
    }

    override fun onViewClick() {
        // Both views share one handler that branches on the clicked view's id.
        setOnclickNoRepeat(findViewById<BLTextView>(R.id.login_btn), findViewById<ImageView>(R.id.title_back_btn)) {
            when (it.id) {
                R.id.title_back_btn -> finish()
                R.id.login_btn -> {
                    // The checks run in order, and the first one that fails shows its toast and
                    // returns without calling the view model.
                    if (findViewById<BLEditText>(R.id.editPsw).text.isNullOrEmpty()) {
                        toast(R.string.please_enter_password)
                        return@setOnclickNoRepeat
                    }

                    if (findViewById<BLEditText>(R.id.editPswNew).text.isNullOrEmpty()) {
                        toast(R.string.please_enter_new_password)
                        return@setOnclickNoRepeat
                    }

                    if(findViewById<BLEditText>(R.id.editPswNew).text.toString() != findViewById<BLEditText>(R.id.editPsw).text.toString()){
                        toast("两次输入的密码不一致，请检查")
                        return@setOnclickNoRepeat
                    }

                    // The sign entry is added last, so networkSignature receives a map that
                    // already holds both password entries.
                    mViewModel.setPassword(basePostBody().apply {
                        put("password", findViewById<BLEditText>(R.id.editPsw).text.toString())
                        put("confirm_password", findViewById<BLEditText>(R.id.editPswNew).text.toString())
                        put("sign", networkSignature(this))
                    })
                }
            }
        }
    }

    override fun registerVMObserve() {
        mViewModel.mSendSms.observe(this) {
            // The empty success callback means only failures are reported here. Cancelling a null
            // job does nothing.
            it.parseResult({ }, { errorMsg, _ ->
                toast(getString(R.string.failed_to_send_verification_code, errorMsg))
                sendVerifyCodeJob?.cancel()
            })
        }

        mViewModel.mSetPassword.observe(this) {
            it.parseResult({
                toast("密码设置成功")
                finish()
            },{ errorMsg, _ ->
                toast(errorMsg)
            })
        }

        mViewModel.mAppConfigs.observe(this) {
            // No failure callback is given, so a failed request leaves appConfigs as it was.
            it.parseResult({ config ->
                appConfigs = config
            })
        }
    }

    override fun layoutId(): Int = R.layout.activity_set_password

    override fun showTitle() = false
}
