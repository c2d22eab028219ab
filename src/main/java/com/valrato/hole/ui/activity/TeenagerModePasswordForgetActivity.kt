package com.valrato.hole.ui.activity

import android.os.Bundle
import com.valrato.hole.R
import com.valrato.hole.base.BaseActivity

/** Tells a user who forgot the teenager-mode PIN how to have it reset. */
class TeenagerModePasswordForgetActivity : BaseActivity() {

    override fun layoutId() = R.layout.activity_teenager_mode_password_forget

    override fun title(): String = getString(R.string.teenager_mode_password_forget)

    override fun initView(savedInstanceState: Bundle?) {}

    override fun onViewClick() {}

    override fun initData() {}
}
