/*
 * Shows BarFriendListFrg in the ly_next container and passes on the userId extra from the
 * launching intent; the data, click and observer hooks do nothing here.
 */
package com.valrato.hole.ui.barhouse

import android.os.Bundle
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.viewmodel.UserStageViewModel

class MyBarFriendListAct : BaseVMActivity<UserStageViewModel>() {

    /**
     * Read once, on first access; it is null if the intent carried no userId, and that null is
     * passed on to the fragment.
     */
    private val userId: String? by lazy {
        intent.getStringExtra("userId")
    }

    override fun layoutId(): Int {
        return 0
    }

    override fun title(): String {
        return getString(R.string.my_bar_friend_title)
    }

    override fun showTitle(): Boolean {
        return false
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        // Runs only on first creation, because after a restore the fragment manager re-adds the
        // saved fragment itself.
        if (savedInstanceState == null){
            val fragment = BarFriendListFrg().apply {
                arguments = Bundle().apply {
                    putString("userId", userId)
                }
            }
            supportFragmentManager.beginTransaction()
                .replace(R.id.ly_next, fragment)
                .commitAllowingStateLoss()
        }
    }

    override fun onViewClick() {

    }

    override fun registerVMObserve() {

    }

}
