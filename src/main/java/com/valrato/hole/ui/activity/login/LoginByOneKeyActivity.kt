/*
 * Shows the phone number and operator already held by the GeTuiManger singleton, and lets the user
 * open the service, privacy and operator agreements in CommonWebActivity. Pressing login with the
 * agreement box checked asks that manager for a gyuid and token and posts them through
 * LoginViewModel. The result comes back through the mLogin observer. The observer first records
 * agreement to the protocol, then reads a register_complete claim from the returned JWT. That
 * claim sends the user either to the profile-completion screen or, with the token saved, to the
 * main screen.
 */
package com.valrato.hole.ui.activity.login

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.CheckBox
import android.widget.TextView
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.entity.AppConfigsEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.isNull
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.toast
import com.valrato.hole.MyApplication
import com.valrato.hole.manger.GeTuiManger
import com.valrato.hole.manger.MyActivityLifecycleManger
import com.valrato.hole.manger.PonyIMManger
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.activity.CommonWebActivity
import com.valrato.hole.ui.activity.MainActivity
import com.valrato.hole.utils.AppSDK
import com.valrato.hole.utils.getSpValue
import com.valrato.hole.utils.putSpValue
import com.valrato.hole.viewmodel.LoginViewModel
import com.valrato.hole.widget.autolink.AutoLinkTextView
import com.valrato.hole.widget.autolink.MODE_CUSTOM
import com.noober.background.view.BLButton
import com.noober.background.view.BLTextView
import com.auth0.android.jwt.JWT
import com.wuyr.activitymessenger.putExtras
import kotlin.LazyThreadSafetyMode

class LoginByOneKeyActivity : BaseVMActivity<LoginViewModel>() {

    /**
     * Read once, on first use, from the launching intent's "app_configs" extra. It is null when
     * the caller passed none, and the link handler checks for that before choosing a URL.
     */
    private val appConfigs by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        intent.getParcelableExtra<AppConfigsEntity>("app_configs")
    }

    override fun layoutId(): Int = R.layout.activity_login_by_one_key

    override fun title(): String = ""

    override fun showTitleLine(): Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        val userAgreementStr = getString(R.string.user_agreement)
        val privacyAgreementStr = getString(R.string.privacy_agreement)
        // The operator name is the prefix, so this link text matches the operator part of the
        // formatted agreement sentence below. For example, an operatorType of X gives X followed
        // by the terms string.
        val oneKeyPrivacyAgreementStr =
            GeTuiManger.instance.operatorType + getString(R.string.terms_of_the_privacy_agreement)

        findViewById<BLTextView>(R.id.phone_tv).text = GeTuiManger.instance.phone
        findViewById<TextView>(R.id.operator_type_tv).text =
            GeTuiManger.instance.operatorType + getString(R.string.provide_authentication_services)
        findViewById<AutoLinkTextView>(R.id.protocol_tv).apply {
            // Registers the three link texts as custom clickable spans. The click callback
            // receives the matched text and compares it with these same three strings.
            addAutoLinkMode(MODE_CUSTOM(userAgreementStr, privacyAgreementStr, oneKeyPrivacyAgreementStr))
            setCustomModeColor(Color.parseColor("#F3F9FB"))
            // The operator name fills the format argument, which puts the third link text inside
            // the displayed sentence.
            text = getString(R.string.agree_with_the_terms_of_service_and_privacy_policy,
                GeTuiManger.instance.operatorType
            )
            onAutoLinkClick { matchedText ->
                val originalText = matchedText.originalText
                // The first two strings are matched by when, and the operator link is tested in
                // else. Text that equals none of the three opens nothing.
                when (originalText) {
                    userAgreementStr -> {
                        // When configs are present, the URL is taken from service_protocol;
                        // otherwise a fixed page is used. Because the two checks are
                        // complementary, exactly one of the branches below runs.
                        val isNull = appConfigs.isNull()
                        if (!isNull) {
                            startActivity(
                                Intent(this@LoginByOneKeyActivity, CommonWebActivity::class.java).putExtras(
                                    "title" to userAgreementStr,
                                    "url" to appConfigs?.service_protocol
                                )
                            )
                        }
                        if (isNull) {
                            startActivity(
                                Intent(this@LoginByOneKeyActivity, CommonWebActivity::class.java).putExtras(
                                    "title" to userAgreementStr,
                                    "url" to "http://h5.site.example/hole_service.html"
                                )
                            )
                        }
                    }
                    privacyAgreementStr -> {
                        // Same choice as above, using privacy_protocol when configs are present
                        // and a fixed privacy page otherwise.
                        val isNull = appConfigs.isNull()
                        if (!isNull) {
                            startActivity(
                                Intent(this@LoginByOneKeyActivity, CommonWebActivity::class.java).putExtras(
                                    "title" to privacyAgreementStr,
                                    "url" to appConfigs?.privacy_protocol
                                )
                            )
                        }
                        if (isNull) {
                            startActivity(
                                Intent(this@LoginByOneKeyActivity, CommonWebActivity::class.java).putExtras(
                                    "title" to privacyAgreementStr,
                                    "url" to "http://h5.site.example/hole_private.html"
                                )
                            )
                        }
                    }
                    else -> {
                        if (originalText == oneKeyPrivacyAgreementStr) {
                            // Both branches open the same page, chosen from the operator name by
                            // getPhoneRegisterProtocol. The presence of configs does not change
                            // the URL for this link.
                            val isNull = appConfigs.isNull()
                            if (!isNull) {
                                startActivity(
                                    Intent(this@LoginByOneKeyActivity, CommonWebActivity::class.java).putExtras(
                                        "title" to oneKeyPrivacyAgreementStr,
                                        "url" to getPhoneRegisterProtocol()
                                    )
                                )
                            }
                            if (isNull) {
                                startActivity(
                                    Intent(this@LoginByOneKeyActivity, CommonWebActivity::class.java).putExtras(
                                        "title" to oneKeyPrivacyAgreementStr,
                                        "url" to getPhoneRegisterProtocol()
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps the operator name reported by GeTuiManger to that operator's agreement page by exact
     * string comparison. Any name that matches none of the three, including an empty one, falls
     * through to the same page as the last comparison.
     */
    private fun getPhoneRegisterProtocol(): String {
        if (GeTuiManger.instance.operatorType == "中国电信") {
            return "https://e.189.cn/sdk/agreement/detail.do?hidetop=true"
        }
        if (GeTuiManger.instance.operatorType == "中国联通") {
            return "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true"
        }
        if (GeTuiManger.instance.operatorType == "中国移动") {
            return "https://wap.cmpassport.com/resources/html/contract.html"
        }
        return "https://wap.cmpassport.com/resources/html/contract.html"
    }

    override fun initData() {
    }

    override fun onViewClick() {
        findViewById<BLButton>(R.id.login_btn).clickNoRepeat {
            // No login request starts unless the agreement checkbox is checked; otherwise only a
            // toast is shown.
            if (!findViewById<CheckBox>(R.id.protocol_cb).isChecked) {
                toast(R.string.read_agree_service_and_privacy_policy)
            } else {
                // The loading indicator is dismissed at the start of both loginByGY callbacks. On
                // success that happens before the view-model request; on failure, before the error
                // toast.
                showLoading(false)
                GeTuiManger.instance.loginByGY({ gyuid, token ->
                    dismissLoading()
                    // The gyuid and token from the SDK are added to the common post body. The
                    // outcome arrives through mLogin in registerVMObserve.
                    mViewModel.loginByGY(basePostBody().apply {
                        put("gyuid", gyuid)
                        put("token", token)
                    })
                }, {
                    dismissLoading()
                    toast(R.string.one_key_login_is_unusual_please_try_again)
                })
            }
        }
    }

    override fun registerVMObserve() {
        mViewModel.mLogin.observe(this) {
            // The first login result, success or failure, records the protocol as agreed and starts what agreeing
            // starts (the device ids among them), as the other login screens do, before the IM login below reads it.
            if (true != getSpValue("SaveSpKey", "has_agree_protocol", false)) {
                putSpValue("SaveSpKey", "has_agree_protocol", true)
                MyApplication.app.handleWhenAgreeProtocol()
            }
            // The success callback handles a null body by showing a toast. On error, the
            // login-failed text is shown followed by the error message.
            parseResult(it, { data ->
                if (!data.isNull()) {
                    // data!! is reached only inside the non-null check above. The token is decoded
                    // as a JWT and its register_complete claim is read as an Int; a missing claim
                    // gives null.
                    val claim = JWT(data!!.token).getClaim("register_complete")
                    val asInt = claim.asInt()
                    // Only a claim of exactly 1 counts as a finished registration. For example, 0
                    // or null sends the token, not yet saved, to
                    // LoginEditPersonalInformationActivity with IS_ONE_KEY_KEY set to true.
                    if (asInt == null || asInt != 1) {
                        startActivity(
                            Intent(this@LoginByOneKeyActivity, LoginEditPersonalInformationActivity::class.java)
                                .putExtras("token" to data.token, "IS_ONE_KEY_KEY" to true)
                        )
                    } else {
                        // The token is saved before IM login and before the main screen starts.
                        UserInfoManger.instance.saveToken(data.token)
                        // IM login is attempted only when AppSDK reports the protocol as agreed.
                        if (AppSDK.hasAgreeProtocol) {
                            PonyIMManger.instance.loginIM()
                        }
                        startActivity(Intent(this@LoginByOneKeyActivity, MainActivity::class.java).putExtras())
                        // Runs after MainActivity has been started, passing MainActivity's class
                        // to the lifecycle manager.
                        MyActivityLifecycleManger.instance.clearActivities(MainActivity::class.java)

                    }
                }
                // Checked separately from the block above, so a null body shows this toast and
                // starts no screen.
                if (data.isNull()) {
                    toast(R.string.data_is_abnormal_please_try_again)
                }
            }, { errorMessage, _ ->
                toast("${getString(R.string.login_failed)}$errorMessage")
            })
        }
    }

}
