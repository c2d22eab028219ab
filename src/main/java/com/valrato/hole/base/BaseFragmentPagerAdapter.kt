/*
 * Feeds a ViewPager2 from a fragment list set after construction; the three constructors only
 * choose which host the state adapter is tied to. The page count follows the list size and is zero
 * while the list is null.
 */
package com.valrato.hole.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class BaseFragmentPagerAdapter : FragmentStateAdapter {
    private var fragmentList: List<Fragment>? = null

    constructor(fragmentActivity: FragmentActivity) : super(fragmentActivity)

    constructor(fragment: Fragment) : super(fragment)

    constructor(fragmentManager: FragmentManager, lifecycle: Lifecycle) : super(
        fragmentManager,
        lifecycle
    )

    /**
     * Returns this so the call can be chained onto construction.
     */
    fun setFragmentList(fragmentList: List<Fragment>?): BaseFragmentPagerAdapter {
        this.fragmentList = fragmentList
        return this
    }

    /**
     * An index at or past the list end yields a new empty Fragment instead of throwing.
     */
    override fun createFragment(position: Int): Fragment {
        if (fragmentList != null) {
            if (fragmentList!!.size > position) {
                return fragmentList!![position]
            }
        }
        return Fragment()
    }

    override fun getItemCount(): Int {
        return fragmentList?.size ?: 0
    }
}
