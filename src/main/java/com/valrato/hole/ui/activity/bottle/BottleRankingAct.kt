/*
 * Shows a ranking screen whose pages are BottleRankingFrg instances in a ViewPager, with a
 * TabLayout bound to that pager. initView attaches the lazily built adapter, links the tabs to the
 * pager, then fills the adapter data with tab titles from a string array. The adapter picks a
 * female or male ranking type by page position and prefixes each tab title with an icon. The data,
 * click and observer hooks are empty.
 */
package com.valrato.hole.ui.activity.bottle

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.valrato.hole.R
import com.valrato.hole.adapter.BaseFrgStatePagerAdapter
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.viewmodel.UserStageViewModel
import com.google.android.material.tabs.TabLayout

class BottleRankingAct : BaseVMActivity<UserStageViewModel>(){

    override fun title(): String = getString(R.string.bottle_ranking_title)

    override fun showTitle(): Boolean  = true

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ViewPager>(R.id.my_view_page).adapter = viewPagerAdapter
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById(R.id.my_view_page))
        val tabTitle = resources.getStringArray(R.array.bottle_ranking_tabs).toList()
        // getPageTitle reads these strings back by position through getItemData, so the array
        // order decides which title sits on which page.
        viewPagerAdapter.data = tabTitle
    }

    override fun initData() {
    }

    override fun onViewClick() {

    }

    override fun registerVMObserve() {

    }

    override fun layoutId(): Int {
        return R.layout.act_user_ranking
    }

    /**
     * Built on first access in initView; it keeps baseContext only to load the tab icons.
     */
    private val viewPagerAdapter: InnerAdapter by lazy {
        InnerAdapter(supportFragmentManager, baseContext)
    }

    private class InnerAdapter(fm: FragmentManager, val context: Context) : BaseFrgStatePagerAdapter<String>(fm) {

        /**
         * Page 0 gets "read_bottle_female" and every other position gets "read_bottle_male"; the
         * string becomes the fragment's "ranking_type_key" argument and is sent as "type" in its
         * request.
         */
        override fun getItem(position: Int) = if (position == 0) newBottleRankingFrg("read_bottle_female") else newBottleRankingFrg("read_bottle_male")

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            // Records the fragment under its page position in the base adapter's
            // registeredFragments.
            registeredFragments.put(position, fragment)
            return fragment
        }

        override fun getPageTitle(position: Int): CharSequence? {
            val drawable = if (position
                == 0) ContextCompat.getDrawable(context, R.drawable.girl_icon)!! else ContextCompat.getDrawable(context,R.drawable.boy_icon)!!
            // A drawable has empty bounds until set, and the ImageSpan would then draw nothing, so
            // it is sized to its intrinsic width and height.
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            // The leading space is a placeholder for the icon: a title "X" becomes " X", and the
            // span below covers index 0 to 1, which is that space.
            val spannableString = SpannableString(" ${getItemData(position)}")
            val imageSpan = ImageSpan(drawable, ImageSpan.ALIGN_BASELINE)
            spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            return spannableString
        }
    }
}
