/*
 * Shows a BarHouseIndexFrg in the base activity's empty container, with the title bar hidden and
 * no click, data or observer work of its own.
 */
package com.valrato.hole.ui.barhouse

import android.os.Bundle
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.viewmodel.UserStageViewModel

class BarHouseIndexAct : BaseVMActivity<UserStageViewModel>() {

    override fun showTitle() = false

    override fun title() = getString(R.string.mine_bar_house)

    override fun layoutId() = 0

    override fun initView(savedInstanceState: Bundle?) {
        // After recreation the fragment manager restores the earlier fragment, so adding one only
        // when there is no saved state avoids a duplicate.
        if (savedInstanceState == null) {
            val fragment = newBarHouseIndexFrg()
            supportFragmentManager.beginTransaction()
                .replace(R.id.empty_container_view, fragment)
                .commitAllowingStateLoss()
        }
    }

    override fun onViewClick() {
    }

    override fun initData() {
    }

    override fun registerVMObserve() {
    }

}
