/*
 * Builds pager pages, one for each category, and each page is a UserCollectListFragment created
 * for that category's vip_kind. Page titles come from getItemData.
 */
package com.valrato.hole.ui.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.valrato.hole.adapter.BaseFrgStatePagerAdapter
import com.valrato.hole.entity.userCollect.VipFreeUserCollectCategoryEntity
import com.valrato.hole.ui.activity.userCollect.UserCollectListFragment
import com.valrato.hole.ui.activity.userCollect.newUserCollectListFragment

internal class InnerAdapter(val categories: List<VipFreeUserCollectCategoryEntity>, fm: FragmentManager) : BaseFrgStatePagerAdapter<String>(fm) {

        /**
         * Caches fragments by position, so getItem returns the same instance for a position on
         * later calls. Nothing removes entries, so they stay for the adapter's lifetime.
         */
        var fragmentMap: MutableMap<Int, UserCollectListFragment> = mutableMapOf()
        override fun getItem(position: Int): Fragment {
            if (fragmentMap[position] != null) {
                return fragmentMap[position]!!
            }
            // The position must be a valid index into categories, or the list access throws.
            val fragment = newUserCollectListFragment(0, true, categories[position].vip_kind)
            fragmentMap[position] = fragment
            return fragment
        }

        override fun getPageTitle(position: Int) = getItemData(position)
    }
