/*
 * On loaded user info, stores it in UserInfoManger, refreshes the invite UI and, on the first
 * call, builds and attaches the ViewPager adapter for the current user id.
 */
package com.valrato.hole.ui.fragment

import androidx.viewpager.widget.ViewPager
import com.valrato.hole.R
import com.valrato.hole.entity.userInfo.UserInfoEntity
import com.valrato.hole.manger.UserInfoManger

class UserInfoPagerSetup(private val mineTabFragment: NewMineTabFragment) :
    (UserInfoEntity?) -> Unit {
    override fun invoke(p1: UserInfoEntity?) {
        val userInfoManger = UserInfoManger.instance
        userInfoManger.updateAllUserInfo(p1)
        mineTabFragment.updateInviteUI()
        // Because of this null check, the adapter is set up only on the first call; later calls
        // only update the info and the invite UI.
        if (mineTabFragment.viewPagerAdapter == null) {

            mineTabFragment.viewPagerAdapter = NewMineTabFragment.InnerAdapter(
                UserInfoManger.userId().toString(),
                mineTabFragment.childFragmentManager
            )
            mineTabFragment.view!!.findViewById<ViewPager>(R.id.my_view_page).adapter =
                mineTabFragment.viewPagerAdapter
            // An empty data list is replaced by a list holding one empty string.
            mineTabFragment.viewPagerAdapter?.let { if (it.data.isEmpty()) it.data = listOf("") }
        }
    }
}
