/*
 * Shows a tab with a horizontal category strip above a ViewPager2 of pages, plus a bottle-count
 * badge and a banner. initData requests the cabinet data, and the observer in registerVMObserve
 * fills the strip and builds one page per nav topic, or a single default page on failure. Category
 * clicks and page changes both rewrite is_selected across the whole adapter list, so only the
 * entry at the current position is marked and the strip and pager stay in step. The badge and
 * banner are filled from Bus events, and the badge is lowered locally after PutBottleActivity
 * returns.
 */
package com.valrato.hole.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.valrato.hole.R
import com.valrato.hole.base.BaseFragmentPagerAdapter
import com.valrato.hole.base.BaseVMFragment
import com.valrato.hole.entity.ColdOpenAppConfigEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.isNumber
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.valrato.hole.ui.activity.bottle.PutBottleActivity
import com.valrato.hole.utils.AppSDK
import com.valrato.hole.utils.Bus
import com.valrato.hole.utils.JavaHelper
import com.valrato.hole.viewmodel.CabinetViewModel
import com.tencent.qcloud.tuicore.component.UnreadCountTextView
import com.wuyr.activitymessenger.startActivityForResult
import com.youth.banner.Banner
import java.util.Timer

class WineCabinetTabFragment : BaseVMFragment<CabinetViewModel>() {

    private var job: Timer? = null
    /**
     * Holds the nav topics whose list order must match the pager's fragment order, since both are
     * addressed by the same position.
     */
    private val wineCabinetTypeAdapter by lazy { WineCabinetCategoryAdapter() }
    /**
     * Its fragment list is replaced from the cabinet observer, which then calls
     * notifyDataSetChanged on it.
     */
    val vpAdapter by lazy { BaseFragmentPagerAdapter(this) }


    override fun layoutId(): Int = R.layout.fragment_wine_cabinet_tab

    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.wine_cabinet_category_rv).apply {
            layoutManager = LinearLayoutManager(requireContext()).apply {
                orientation = RecyclerView.HORIZONTAL
            }
            adapter = wineCabinetTypeAdapter
        }
        requireView().findViewById<ViewPager2>(R.id.vp).adapter = vpAdapter
    }


    override fun initData() {
        mViewModel.getWineCabinet(basePostBody())
        // Stays hidden until the first bottle-count Bus event makes it visible.
        requireView().findViewById<FrameLayout>(R.id.put_bottle_layout).gone()
    }


    override fun onViewClick() {
        requireView().findViewById<FrameLayout>(R.id.put_bottle_layout).clickNoRepeat {
            startActivityForResult<PutBottleActivity> {
                // Runs only when the launched activity hands back a non-null result.
                it?.let {
                    //成功通知消息
                    if (requireView().findViewById<UnreadCountTextView>(R.id.left_bottle_tv).text
                            .toString()
                            .isNumber()
                    ) {
                        // Reached only for numeric text, so the "∞" shown for unlimited bottles is
                        // never decremented; for example "3" becomes "2", and "0" is left
                        // unchanged.
                        var count = requireView().findViewById<UnreadCountTextView>(R.id.left_bottle_tv).text.toString()
                            .toInt()
                        if (count > 0) {
                            count -= 1
                            requireView().findViewById<UnreadCountTextView>(R.id.left_bottle_tv)
                                .text = "$count"
                        }
                    }

                }
            }
        }
        wineCabinetTypeAdapter.setOnItemClickListener { _, _, position ->
            //设置选中的
            wineCabinetTypeAdapter.data.forEachIndexed { index, item ->
                if (position == index) {
                    item.is_selected = 1
                } else {
                    item.is_selected = 0
                }
            }
            // Moving the pager also fires onPageSelected, which repeats the same selection pass.
            requireView().findViewById<ViewPager2>(R.id.vp).setCurrentItem(position, true)
            wineCabinetTypeAdapter.notifyDataSetChanged()

        }
        //页卡移动
        requireView().findViewById<ViewPager2>(R.id.vp).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // When the strip is hidden, the pager holds either no topics or only the single
                // default page, so the adapter data does not line up with page positions.
                if (requireView().findViewById<RecyclerView>(R.id.wine_cabinet_category_rv).visibility == View.GONE) {
                    return
                }
                wineCabinetTypeAdapter.data.forEachIndexed { index, item ->
                    if (position == index) {
                        item.is_selected = 1
                    } else {
                        item.is_selected = 0
                    }
                }
                wineCabinetTypeAdapter.notifyDataSetChanged()
                // Keeps the newly selected category in view when a swipe moves it off screen.
                requireView().findViewById<RecyclerView>(R.id.wine_cabinet_category_rv).smoothScrollToPosition(position)
            }
        })

    }


    override fun registerVMObserve() {

        mViewModel.mWineCabinet.observe(this, Observer { response ->
            response.parseResult({
                if (it != null) {
                    if (it.nav_topics.isNullOrEmpty()) {
                        requireView().findViewById<RecyclerView>(R.id.wine_cabinet_category_rv).gone()
                    } else {
                        requireView().findViewById<RecyclerView>(R.id.wine_cabinet_category_rv).visible()
                        // Marking the first topic before setList makes the strip match page 0,
                        // which the pager shows first.
                        it.nav_topics.first().is_selected = 1
                        wineCabinetTypeAdapter.setList(it.nav_topics)

                        val list = mutableListOf<Fragment>()
                        it.nav_topics.forEach {
                            // Pages are created in the same order as nav_topics, so a strip index
                            // is also the page index.
                            list.add(newWineCabinetFragment(it.topic_id))
                        }
                        vpAdapter.setFragmentList(list)
                    }
                }
            }, { s, i ->
                toast(s)

                requireView().findViewById<RecyclerView>(R.id.wine_cabinet_category_rv).gone()
                // On failure, a single unfiltered page replaces any topic pages so the pager is
                // not left empty.
                vpAdapter.setFragmentList(listOf(WineCabinetFragment()))
            })
            // Runs after both the success and the failure branch so the pager picks up the
            // replaced list.
            vpAdapter.notifyDataSetChanged()
        })
        //显示瓶子数量
        Bus.observe<Int>("wine_cabinet_tab_left_bottle_count", this) {
            requireView().findViewById<FrameLayout>(R.id.put_bottle_layout).visible()
            requireView().findViewById<UnreadCountTextView>(R.id.left_bottle_tv).text = "$it"
            // A negative count overwrites the number with "∞"; for example, -1 is shown as "∞".
            if (it < 0) {
                requireView().findViewById<UnreadCountTextView>(R.id.left_bottle_tv).text = "∞"
            }
        }
        //显示最新配置引导
        AppSDK.coldOpenAppConfig?.hole_tab_banners?.let {
            setBanner(it)
        }
        Bus.observe<ColdOpenAppConfigEntity>("get_cold_open_app_config", this) {
            setBanner(it.hole_tab_banners)
        }
    }

    private fun setBanner(mData: List<ColdOpenAppConfigEntity.BannerItem>?) {
        // With null data, the invite tips and the banner keep whatever visibility they already
        // had.
        if (mData != null) {
            requireView().findViewById<LinearLayout>(R.id.invite_tips_layout).gone()
            requireView().findViewById<Banner<*, *>>(R.id.banner).visible()
            // Ties the banner to the fragment's view lifecycle rather than to the fragment's own
            // lifecycle.
            requireView().findViewById<Banner<*, *>>(R.id.banner).addBannerLifecycleObserver(viewLifecycleOwner)
            JavaHelper.WineCabinetBanner(requireView().findViewById<Banner<*, *>>(R.id.banner), mData) {
                if (it != null) {
                    AppSDK.openUrl(it.click_url)
                }
            }
        }
    }
}
