/*
 * Shows the accompany user fragment for a user passed as JSON in the "userJSONString" extra, which
 * Gson turns into an AccompanyUserEntity. The screen has no title bar and does not set up an
 * immersive status bar.
 */
package com.valrato.hole.ui.activity.accompany

import android.os.Bundle
import com.valrato.hole.R
import com.valrato.hole.base.BaseActivity
import com.valrato.hole.ui.fragment.newAccompanyUserFragment
import com.valrato.hole.viewmodel.AccompanyUserEntity
import com.google.gson.Gson

// 陪玩用户页面
class AccompanyUserActivity : BaseActivity() {

    private val userJSONString: String? by lazy {
        intent.getStringExtra("userJSONString")
    }

    override fun layoutId(): Int =
        R.layout.activity_accompany_user

    override fun initView(savedInstanceState: Bundle?) {
        // Adds the fragment only on first creation, because after recreation the fragment manager
        // restores the existing one and adding it again would stack a duplicate.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().apply {
            add(
                R.id.fragment_container,
                newAccompanyUserFragment(
                    Gson().fromJson(userJSONString, AccompanyUserEntity::class.java)
                )
            )
        }.commit()
    }

    override fun initData() {

    }

    override fun onViewClick() {

    }


    override fun initImmersionBar() {
        // 不设置沉浸式状态栏
    }

    override fun showTitle(): Boolean = false
}
