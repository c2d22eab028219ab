/*
 * Shows one text-entry screen reused for four profile values, chosen by the scene extra: career,
 * nickname, wechat or alipay. initView sets the title, hint, length limit and tips for that scene
 * and ties the commit button to whether the field is empty. On commit, blank input only shows a
 * toast; other input is returned in the extra new_value as the activity finishes.
 */
package com.valrato.hole.ui.activity.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import com.valrato.hole.R
import com.valrato.hole.base.BaseActivity
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.toast
import com.wuyr.activitymessenger.finish
import kotlinx.android.synthetic.main.activity_personal_info_edit_nickname.*

/*
 * 编辑昵称、职业、微信号、支付宝页面
 * */
class PersonalInfoEditNicknameActivity : BaseActivity() {

    // Read once on first use; a missing extra becomes an empty string, which matches no branch, so
    // the layout's own title, hint and tips stay and no length filter is set.
    private val scene by lazy { intent.getStringExtra("scene") ?: "" }

    override fun layoutId(): Int {
        return R.layout.activity_personal_info_edit_nickname
    }

    override fun initData() {
    }


    override fun showTitle(): Boolean {
        return false
    }

    override fun initView(savedInstanceState: Bundle?) {
        if(scene == "career"){
            tv_title.text = "你的职业"
            input_nickname_et.hint = "1-18个字符，支持中英文"
            // Assigning filters replaces any earlier ones; LengthFilter(18) caps input at 18
            // characters, so a 20-character paste keeps only the first 18.
            input_nickname_et.filters = arrayOf(InputFilter.LengthFilter(18))
            tv_tips.text = "销售，演员，生产管理，咖啡师，个体经营，程序员等\n还在上学可填写，在校学生/大学生"
        }else if(scene == "nickname"){
            tv_title.text = "修改昵称"
            input_nickname_et.hint = "1-15个字符，支持中英文"
            input_nickname_et.filters = arrayOf(InputFilter.LengthFilter(15))
            tv_tips.gone()
        }else if(scene == "wechat"){
            tv_title.text = "你的微信号"
            input_nickname_et.hint = "请输入微信号"
            input_nickname_et.filters = arrayOf(InputFilter.LengthFilter(20))
            tv_tips.text = "入驻陪玩小酒馆时，审核人员通过微信号和你联系，确认入驻事宜"
        }else if(scene == "alipay"){
            tv_title.text = "你的支付宝"
            input_nickname_et.hint = "请输入支付宝账户"
            input_nickname_et.filters = arrayOf(InputFilter.LengthFilter(50))
            tv_tips.text = "请确保支付宝账户的实名和你的小酒馆的实名一样，并且都是你本人，否则无法提现成功。"
        }
        input_nickname_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Text made only of spaces enables the button; the blank check in onViewClick rejects
            // it.
            override fun afterTextChanged(s: Editable?) {
                if (s?.isEmpty() == true) {
                    commit_btn.isEnabled = false
                }
                if (s?.isEmpty() != true) {
                    commit_btn.isEnabled = true
                }
            }
        })
    }

    override fun onViewClick() {
        commit_btn.clickNoRepeat {
            val nameEt = input_nickname_et.text
            if (nameEt === null || nameEt.isBlank()) {
                toast("请输入内容")
            } else {
                // 返回输入的新内容
                finish(Intent().apply {
                    // Every scene uses this one key, so the caller must know which scene it
                    // launched to read new_value correctly.
                    putExtra("new_value", input_nickname_et.text.toString())
                })
            }
        }
        // 退出点击
        title_back_btn.clickNoRepeat {
            (it.context as Activity).finish()
        }
    }

}
