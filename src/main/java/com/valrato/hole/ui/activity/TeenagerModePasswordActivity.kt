/*
 * Lets the user either turn teenager mode on by entering a new 4-digit PIN or turn it off by
 * re-entering the stored one. initView sets the mode once, from whether the current user's
 * youth_secret is non-empty, and that flag picks the title, the forgot-PIN link and what the
 * button sends. The code view's completion callback stores the entry in password, and the button
 * checks it and calls updateUserInfo. registerVMObserve then finishes with RESULT_OK once
 * mUpdateUser reports success.
 */
package com.valrato.hole.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.viewmodel.LoginViewModel
import com.valrato.hole.widget.VerificationCodeView
import com.tencent.qcloud.tuicore.util.SoftKeyBoardUtil
import com.wuyr.activitymessenger.putExtras
import kotlinx.android.synthetic.main.activity_teenager_mode_password.*

/**
 * @desc ： 密码设置页
 */
class TeenagerModePasswordActivity : BaseVMActivity<LoginViewModel>() {

    // Set in initView: true means a PIN is already stored, so this screen turns the mode off
    // instead of setting a PIN.
    var isOpen = false // 是否是开启青少年模式

    override fun layoutId(): Int = R.layout.activity_teenager_mode_password

    override fun showTitle(): Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        // 已设置密码表示青少年模式已开启，当前为关闭流程，显示忘记密码入口
        isOpen = UserInfoManger.instance.userInfo?.youth_secret?.length ?: 0 > 0

        if (isOpen) {
            tv_title.text = "关闭青少年模式"
            tv_forget_password.visible()
        } else {
            tv_title.text = "设置密码"
            tv_forget_password.gone()
        }

        // 验证框处理
        input_verify_code_view.setOnCodeFinishListener(object : VerificationCodeView.OnCodeFinishListener {
            override fun onTextChange(view: View?, content: String?) {
            }

            // Runs when every box is filled, and this is the only place password is assigned.
            override fun onComplete(view: View?, content: String?) {
                if (content.isNullOrEmpty()) {
                    toast(R.string.verification_code_is_abnormal)
                } else {
                    password = content
                }
            }
        })

        action_btn.clickNoRepeat {
            // The length is read from the view itself, so a partly filled code, e.g. 3 digits,
            // stops here before password is used.
            if (input_verify_code_view.getResult().length < 4) {
                toast("请输入4位数密码")
                return@clickNoRepeat
            }
            if (isOpen) {
                // 关闭逻辑
                // 验证旧密码是否输入正确
                if (UserInfoManger.instance.userInfo?.youth_secret != password) {
                    toast("密码错误")
                    return@clickNoRepeat
                }
            }
            // 走修改配置
            mViewModel.updateUserInfo(basePostBody().apply {
                // Turning the mode off sends the literal "close" as youth_secret, and turning it
                // on sends the new PIN, e.g. "1234".
                val value = if (isOpen) {
                    "close"
                } else {
                    password
                }
                put("youth_secret", value)
            })
        }
        // Opens the soft keyboard on the first box 100 ms after this is posted.
        input_verify_code_view.postDelayed({
            SoftKeyBoardUtil.showSoftInput(input_verify_code_view.getFirstEdit())
        }, 100)
    }

    override fun initData() {

    }

    override fun onViewClick() {
        tv_forget_password.clickNoRepeat {
            startActivity(Intent(this, TeenagerModePasswordForgetActivity::class.java).putExtras())
        }
        iv_back.clickNoRepeat {
            finish()
        }
    }

    var password = ""

    override fun registerVMObserve() {
        // 更新用户信息结果处理
        mViewModel.mUpdateUser.observe(this) {
            it.parseResult({
                // The new PIN when the mode was turned on, empty when it was turned off.
                setResult(RESULT_OK, Intent().putExtra("TeenagerModePassword", if (isOpen) "" else password))
                finish()
            }, { msg, _ ->
                toast(msg)
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the anonymous listener, which holds a reference to this activity, once the
        // activity is destroyed.
        input_verify_code_view.setOnCodeFinishListener(null)
    }

}
