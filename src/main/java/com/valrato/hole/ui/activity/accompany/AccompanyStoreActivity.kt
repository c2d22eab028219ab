/*
 * Hosts an AccompanyTabFragment for the user id taken from the "userId" extra inside
 * fragment_container, with no title bar and no immersive status bar.
 */
package com.valrato.hole.ui.activity.accompany

import android.os.Bundle
import com.valrato.hole.R
import com.valrato.hole.base.BaseActivity
import com.valrato.hole.ui.fragment.AccompanyTabFragment

// 陪玩我的页面
class AccompanyStoreActivity : BaseActivity() {

    /**
     * Read once on first use, and 0 when the extra is absent.
     */
    private val userId: Long by lazy {
        intent.getLongExtra("userId", 0)
    }

    override fun layoutId(): Int =
        R.layout.activity_accompany_my

    override fun initView(savedInstanceState: Bundle?) {
        // Uses replace, which removes any fragment already in the container, so running initView
        // again after recreation leaves only one fragment.
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.fragment_container, AccompanyTabFragment(userId))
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
