package com.valrato.hole.adapter

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * FragmentStatePagerAdapter over a list of page data (the tab titles): one page per item. Only the
 * current page is resumed, so BaseFragment.onVisible follows the selected page. Subclasses record
 * their live pages in [registeredFragments]; a page leaves it when destroyed.
 */
abstract class BaseFrgStatePagerAdapter<T>(fm: FragmentManager) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    val registeredFragments = SparseArray<Fragment>()

    @set:JvmName("replaceData")
    var data: List<T> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun setData(list: List<T>) {
        data = list
    }

    fun getItemData(position: Int): T = data[position]

    override fun getCount(): Int = data.size

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        registeredFragments.remove(position)
        super.destroyItem(container, position, `object`)
    }
}
