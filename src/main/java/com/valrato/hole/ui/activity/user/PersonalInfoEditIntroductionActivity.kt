/*
 * Shows a screen where the user types a new self-introduction and hands it back to the caller.
 * initView ties the commit button's enabled state to the text field. onViewClick checks the text
 * on tap: blank text only shows a toast; any other text is sent back in the extra new_introduction
 * as the activity finishes. The back button finishes without that extra.
 */
package com.valrato.hole.ui.activity.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.valrato.hole.R
import com.valrato.hole.base.BaseActivity
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.toast
import com.wuyr.activitymessenger.finish
import kotlinx.android.synthetic.main.activity_personal_info_edit_introduction.*

/*
 * 编辑个人简介页面
 * */
class PersonalInfoEditIntroductionActivity : BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.activity_personal_info_edit_introduction
    }

    override fun showTitle(): Boolean {
        return false
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The button state tracks only emptiness, so text of just three spaces still enables it;
        // the blank check on tap catches that case.
        input_intro_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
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
            val introEt = input_intro_et.text
            if (introEt === null || introEt.isBlank()) {
                toast("请输入新的关于自己的事~")
            } else {
                // 返回新的简介
                finish(Intent().apply {
                    // The text is read from the field again rather than from introEt, and callers
                    // find it under the key new_introduction.
                    putExtra("new_introduction", input_intro_et.text.toString())
                })
            }
        }
        // 退出点击
        title_back_btn.clickNoRepeat {
            (it.context as Activity).finish()
        }
    }

}
