/*
 * Shows the privacy settings screen, with entries for system permissions, the privacy and service
 * agreements, and account deletion. initData asks SettingViewModel for the app configuration, and
 * registerVMObserve stores the parsed result in appConfigs. The agreement clicks read their URLs
 * from appConfigs, and use built-in addresses while it is still null. Account deletion needs two
 * dialog confirmations before deleteAccount is called. On success it removes the saved last-login
 * token and account, sets canSaveLastToken to false and posts "back_to_login" on Bus.
 */
package com.valrato.hole.ui.activity.setting

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.entity.AppConfigsEntity
import com.valrato.hole.extend.isNull
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.setOnclickNoRepeat
import com.valrato.hole.extend.toast
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.activity.CommonWebActivity
import com.valrato.hole.ui.dialog.CommonUseDialog
import com.valrato.hole.utils.Bus
import com.valrato.hole.utils.removeSpValue
import com.valrato.hole.viewmodel.SettingViewModel
import com.wuyr.activitymessenger.putExtras

class PrivacySettingActivity : BaseVMActivity<SettingViewModel>() {

    /**
     * Stays null until mAppConfigs delivers a parsed config, so clicks made before that use the
     * built-in addresses.
     */
    private var appConfigs: AppConfigsEntity? = null

    override fun title(): String {
        return getString(R.string.app_privacy_setting)
    }

    /**
     * Requested once when the screen starts; the result comes back through the observer in
     * registerVMObserve.
     */
    override fun initData() {
        mViewModel.getAppConfigs()
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun onViewClick() {
        setOnclickNoRepeat(
            findViewById<LinearLayout>(R.id.system_permissions_layout),
            findViewById<LinearLayout>(R.id.unregister_layout),
            findViewById<LinearLayout>(R.id.privacy_protocol_layout),
            findViewById<LinearLayout>(R.id.service_protocol_layout)
        ) { view ->
            val userAgreement = getString(R.string.user_agreement)
            val privacyAgreement = getString(R.string.privacy_agreement)
            when (view.id) {
                R.id.system_permissions_layout -> {
                    startActivity(Intent(this, PermissionsManagerActivity::class.java).putExtras())
                }

                R.id.privacy_protocol_layout -> {
                    // The two ifs test opposite values of the same flag, so exactly one
                    // CommonWebActivity is started: the configured privacy_protocol URL once
                    // appConfigs is set, otherwise the built-in page.
                    val privacyProtocol = appConfigs.isNull()
                    if (!privacyProtocol) {
                        startActivity(
                            Intent(this, CommonWebActivity::class.java).putExtras(
                                "title" to privacyAgreement,
                                "url" to appConfigs?.privacy_protocol
                            )
                        )
                    }

                    if (privacyProtocol) {
                        startActivity(
                            Intent(this, CommonWebActivity::class.java).putExtras(
                                "title" to privacyAgreement,
                                "url" to "http://h5.app.example/privacy.html"
                            )
                        )
                    }
                }

                R.id.service_protocol_layout -> {
                    // Same choice as the privacy branch: service_protocol once appConfigs is set,
                    // otherwise the built-in page.
                    val serviceProtocol = appConfigs.isNull()
                    if (!serviceProtocol) {
                        startActivity(
                            Intent(this, CommonWebActivity::class.java).putExtras(
                                "title" to userAgreement,
                                "url" to appConfigs?.service_protocol
                            )
                        )
                    }

                    if (serviceProtocol) {
                        startActivity(
                            Intent(this, CommonWebActivity::class.java).putExtras(
                                "title" to userAgreement,
                                "url" to "http://h5.app.example/service.html"
                            )
                        )
                    }
                }

                R.id.unregister_layout -> {
                    // The outer callback opens a second dialog only for tag 0, and that dialog
                    // calls deleteAccount only for tag 1. The second dialog passes its confirm and
                    // stop labels in the opposite order from the first.
                    CommonUseDialog.newInstance(
                        getString(R.string.account_unregister_title),
                        getString(R.string.account_unregister_desc),
                        getString(R.string.account_confirm_unregister),
                        getString(R.string.account_stop_unregister)
                    ).setCustomCallback { tag, _ ->
                        if (tag == 0) {
                            CommonUseDialog.newInstance(
                                getString(R.string.account_confirm_unregister_twice),
                                getString(R.string.account_unregister_desc),
                                getString(R.string.account_stop_unregister),
                                getString(R.string.account_confirm_unregister)
                            ).setCustomCallback { tagTwice, _ ->
                                if (tagTwice == 1) {
                                    mViewModel.deleteAccount()
                                }
                            }.show(supportFragmentManager, "ConfirmDialog")
                        }
                    }.show(supportFragmentManager, "ConfirmDialog")
                }
            }
        }
    }

    override fun registerVMObserve() {
        mViewModel.mAppConfigs.observe(this) {
            // Only a success lambda is given, and appConfigs is assigned only from it.
            it.parseResult({ config ->
                appConfigs = config
            })
        }
        mViewModel.mDeleteAccount.observe(this) {
            if (it.isSuccess()) {
                toast(getString(R.string.account_cancelled_successfully))
                // 清除上次登录的用户信息
                removeSpValue("NotSaveSpKey", "last_login_token")
                removeSpValue("NotSaveSpKey", "last_login_account")
                // Cleared in the same step as the two removed login values, before back_to_login
                // is posted.
                UserInfoManger.instance.canSaveLastToken = false
                Bus.post("back_to_login", "")
            }

            // Failure leaves the saved login values and the flag untouched and shows the message
            // returned in the result.
            if (!it.isSuccess()) {
                toast(it.message)
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_privacy_setting
    }
}
