/*
 * Implements a change-password screen where the user enters the current password and the new one
 * twice. Text watchers on the three fields keep the submit button enabled or disabled according to
 * the fields' lengths. Tapping submit checks that no field is empty and that the two new entries
 * match. It then builds a signed request body and passes it to
 * SettingViewModel.userChangePassword. Results come back through the LiveData observers set up in
 * registerVMObserve: on success the screen shows a toast and closes, and on failure it shows the
 * error message.
 */
package com.valrato.hole.ui.activity.setting

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.ImageView
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.entity.AppConfigsEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.networkSignature
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.setOnclickNoRepeat
import com.valrato.hole.extend.toast
import com.valrato.hole.viewmodel.SettingViewModel
import com.noober.background.view.BLEditText
import com.noober.background.view.BLTextView
import kotlinx.coroutines.Job
import org.apache.commons.lang3.StringUtils

class ResetPasswordActivity : BaseVMActivity<SettingViewModel>() {

    override fun showTitle(): Boolean {
        return false
    }

    override fun layoutId(): Int {
        return R.layout.activity_reset_password
    }

    var appConfigs: AppConfigsEntity? = null

    override fun initView(savedInstanceState: Bundle?) {
        // The submit button is enabled once all three fields hold at least six characters
        val editOldPsw = findViewById<BLEditText>(R.id.editOldPsw)
        editOldPsw.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Runs after each edit to the old-password field. If the field is empty, the button is
            // disabled outright. Otherwise this field's text and both other fields' lengths must
            // each reach six characters. For example, lengths of 6, 6 and 5 leave the button
            // disabled.
            override fun afterTextChanged(s: Editable?) {
                if (StringUtils.isNotEmpty(s)) {
                    val checkLoginBtnStatus = !s.isNullOrEmpty() && !s.isNullOrEmpty() && s!!.length >= 6
                            && findViewById<BLEditText>(R.id.editPsw).length() >= 6
                            && findViewById<BLEditText>(R.id.editPswNew).length() >= 6
                    findViewById<BLTextView>(R.id.login_btn).isEnabled = checkLoginBtnStatus
                } else {
                    findViewById<BLTextView>(R.id.login_btn).isEnabled = false
                }
            }

        })

        val et = findViewById<BLEditText>(R.id.editPsw)
        et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Applies the same rule as the old-password watcher, but from the password field. Each
            // watcher rechecks the other two fields, so the button state stays correct whichever
            // field was edited last.
            override fun afterTextChanged(s: Editable?) {
                if (StringUtils.isNotEmpty(s)) {
                    val checkLoginBtnStatus =
                        !s.isNullOrEmpty() && !s.isNullOrEmpty() && s!!.length >= 6
                                && findViewById<BLEditText>(R.id.editPswNew).length() >= 6
                                && findViewById<BLEditText>(R.id.editOldPsw).length() >= 6
                    findViewById<BLTextView>(R.id.login_btn).isEnabled = checkLoginBtnStatus
                } else {
                    findViewById<BLTextView>(R.id.login_btn).isEnabled = false
                }
            }

        })

        val et2 = findViewById<BLEditText>(R.id.editPswNew)
        et2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Applies the same rule from the repeat field, so editing any of the three fields
            // re-evaluates all of them.
            override fun afterTextChanged(s: Editable?) {
                if (StringUtils.isNotEmpty(s)) {
                    val checkLoginBtnStatus =
                        !s.isNullOrEmpty() && !s.isNullOrEmpty() && s!!.length >= 6
                                && findViewById<BLEditText>(R.id.editPsw).length() >= 6
                                && findViewById<BLEditText>(R.id.editOldPsw).length() >= 6
                    findViewById<BLTextView>(R.id.login_btn).isEnabled = checkLoginBtnStatus
                } else {
                    findViewById<BLTextView>(R.id.login_btn).isEnabled = false
                }
            }

        })
    }

    override fun initData() {
        // Requests app configs when the screen starts; the mAppConfigs observer stores the result.
        mViewModel.getAppConfigs()
    }

    override fun onViewClick() {
        setOnclickNoRepeat(
            findViewById<BLTextView>(R.id.login_btn),
            findViewById<ImageView>(R.id.title_back_btn)
        ) {
            // A single listener serves both the submit button and the back button, and the view id
            // chooses the action.
            when (it.id) {
                R.id.login_btn -> {
                    val editOldPsw = findViewById<BLEditText>(R.id.editOldPsw)
                    val editPsw = findViewById<BLEditText>(R.id.editPsw)
                    val editPswNew = findViewById<BLEditText>(R.id.editPswNew)
                    // Only emptiness is checked here; the six-character minimum is enforced
                    // through the watchers, which enable the button only when every field meets
                    // it.
                    if (editOldPsw.text.isNullOrEmpty()) {
                        toast("请输入原密码")
                        return@setOnclickNoRepeat
                    }
                    if (editPsw.text.isNullOrEmpty()) {
                        toast(R.string.please_enter_password)
                        return@setOnclickNoRepeat
                    }
                    if (editPswNew.text.isNullOrEmpty()) {
                        toast(R.string.please_enter_new_password)
                        return@setOnclickNoRepeat
                    }

                    // The two new-password entries are compared as plain strings. Any difference,
                    // including case or a trailing space, shows the mismatch toast and stops the
                    // request.
                    if (editPswNew.text.toString() != editPsw.text.toString()) {
                        toast("两次输入的密码不一致，请检查")
                        return@setOnclickNoRepeat
                    }

                    val body = basePostBody().also {
                        it["old_password"] = editOldPsw.text.toString()
                        it["password"] = editPsw.text.toString()
                        it["confirm_password"] = editPswNew.text.toString()
                        // The signature is added last, after the three password entries are in the
                        // map passed to networkSignature. Any field put in after this line would
                        // not be in the map when the signature is computed.
                        it["sign"] = networkSignature(it)
                    }

                    // The outcome arrives through mUserChangePassword and is handled in
                    // registerVMObserve.
                    mViewModel.userChangePassword(body)
                }

                R.id.title_back_btn -> {
                    finish()
                }
            }
        }
    }

    override fun registerVMObserve() {
        // On success the screen closes after the toast. On error the message from parseResult is
        // shown and the screen stays open with its fields kept, so the user can correct them and
        // retry.
        mViewModel.mUserChangePassword.observe(this) {
            it.parseResult(onSuccess = {
                toast("密码修改成功")
                finish()
            }, onError = { errorMsg, _ ->
                toast(errorMsg)
            })
        }

        // Only the success case is handled here: the parsed config is stored in appConfigs, and
        // errors produce no feedback.
        mViewModel.mAppConfigs.observe(this) {
            it.parseResult(
                onSuccess = {
                appConfigs = it
            })
        }
    }

    private var sendVerifyCodeJob: Job? = null

}
