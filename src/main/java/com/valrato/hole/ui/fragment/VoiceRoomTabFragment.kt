/*
 * Builds the party home page. initView ties the tab strip to the pager and initData asks for the
 * room categories. When the observed answer succeeds, the pager gets an adapter with one room-list
 * page per category, and the tab strip takes its titles from it. A failed answer only shows its
 * message as a toast.
 */
package com.valrato.hole.ui.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.valrato.hole.R
import com.valrato.hole.adapter.BaseFrgStatePagerAdapter
import com.valrato.hole.base.BaseVMFragment
import com.valrato.hole.entity.voiceRoom.VoiceRoomListCategoryEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.toast
import com.valrato.hole.ui.activity.voiceRoom.newVoiceRoomListFragment
import com.valrato.hole.viewmodel.VoiceRoomTabViewModel

/**
 * 派对首页: one page of rooms for each category the server answers.
 */
class VoiceRoomTabFragment : BaseVMFragment<VoiceRoomTabViewModel>() {

    override fun layoutId(): Int = R.layout.fragment_voice_room_tab

    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(requireView().findViewById(R.id.my_view_page))
    }

    override fun onViewClick() {
    }

    override fun initData() {
        mViewModel.getVoiceRoomCategories(basePostBody())
    }

    override fun registerVMObserve() {
        mViewModel.mVoiceRoomCategories.observe(this) {
            // A null response or missing all_categories gives an empty list, so the pager shows no
            // pages. Each new answer replaces the whole adapter.
            it.parseResult({ rsp ->
                requireView().findViewById<ViewPager>(R.id.my_view_page).adapter = InnerAdapter(rsp?.all_categories.orEmpty(), childFragmentManager)
            }, { msg, _ ->
                toast(msg)
            })
        }
    }

    private class InnerAdapter(val categories: List<VoiceRoomListCategoryEntity>, fm: FragmentManager) : BaseFrgStatePagerAdapter<String>(fm) {
        init {
            // Titles are stored as the adapter's data in category order, so position n gets
            // category n's name as its title.
            data = categories.map { it.name }
        }

        /**
         * Each page is a room list built from the type of the category at the same position as its
         * title.
         */
        override fun getItem(position: Int): Fragment = newVoiceRoomListFragment(categories[position].type)

        override fun getPageTitle(position: Int): String = getItemData(position)
    }
}
