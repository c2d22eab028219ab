package com.valrato.hole.ui.fragment

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.valrato.hole.viewmodel.AccompanyUserEntity

class PageAdapter(
    private val users: List<AccompanyUserEntity>,
    fragmentActivity: AccompanyTabFragment
) :
    FragmentStateAdapter(fragmentActivity) {

    /**
     * The page count always equals the number of users.
     */
    override fun getItemCount(): Int {
        return users.size
    }

    /**
     * One fragment per user, in list order.
     */
    override fun createFragment(position: Int): Fragment {
        return newAccompanyUserFragment(users[position])
    }
}
