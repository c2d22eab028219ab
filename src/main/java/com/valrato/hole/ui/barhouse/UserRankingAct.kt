/*
 * Shows the user leaderboard screen as a tab bar over a swipeable pager with one ranking fragment
 * per page. The tab labels come from the `ranking_tabs` string array. The pager adapter builds a
 * fragment for each position with a fixed ranking type. `initView` attaches the adapter first,
 * then links the tabs to the pager, and last hands the adapter its title list.
 */
package com.valrato.hole.ui.barhouse

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.valrato.hole.R
import com.valrato.hole.adapter.BaseFrgStatePagerAdapter
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.viewmodel.UserStageViewModel
import com.google.android.material.tabs.TabLayout

/**
 *  等级排行榜，只有财富、甜度和礼仪
 */
class UserRankingAct : BaseVMActivity<UserStageViewModel>() {

    /**
     * Lazy, so the fragment manager is first read inside initView, when the activity is already
     * created.
     */
    private val viewPagerAdapter by lazy { InnerAdapter(supportFragmentManager) }

    override fun layoutId(): Int = R.layout.act_user_ranking

    override fun title(): String = getString(R.string.user_ranking_title)

    override fun showTitle(): Boolean = true

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ViewPager>(R.id.my_view_page).adapter = viewPagerAdapter
        // The tabs take their labels from the adapter's getPageTitle, so the adapter must already
        // be attached to the pager at this point.
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById(R.id.my_view_page))

        // getPageTitle reads these strings by position, so the array's order has to match getItem:
        // 0 wealth, 1 sweet, then gentle.
        viewPagerAdapter.setData(resources.getStringArray(R.array.ranking_tabs).toList())
    }

    override fun initData() {

    }

    override fun onViewClick() {
    }

    override fun registerVMObserve() {

    }

    private class InnerAdapter(fm: FragmentManager) : BaseFrgStatePagerAdapter<String>(fm) {

        /**
         * Every position above 1 falls into the else branch and gets the "gentle" ranking.
         */
        override fun getItem(position: Int): Fragment = when (position) {
            0 -> newUserRankingFrg("wealth")//财富
            1 -> newUserRankingFrg("sweet")//甜度
            else -> newUserRankingFrg("gentle")//礼仪
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Records the fragment in registeredFragments under its position, whether the
            // superclass made it new or restored it.
            return (super.instantiateItem(container, position) as Fragment).apply {
                registeredFragments.put(position, this)
            }
        }

        override fun getPageTitle(position: Int): CharSequence = getItemData(position)
    }
}
