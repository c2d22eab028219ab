/*
 * Shows the bar houses the user has joined in a list, loading them through the view model on
 * start, on pull-to-refresh and when the edit screen returns. The observer of mJoinedBarHouseList
 * ends the refresh animation, keeps the first house with own == 1 in barHouseInfo and passes the
 * list to the adapter. The edit button hands that owned house, or null, to BarHouseInfoEditAct
 * under "param_model_key". The share icon on a row opens a share dialog for that row's item.
 */
package com.valrato.hole.ui.barhouse

import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMFragment
import com.valrato.hole.entity.bar.BarHouseEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.commonEmptyView
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.sign
import com.valrato.hole.extend.toast
import com.valrato.hole.ui.dialog.ShareBarHouseDialog
import com.valrato.hole.viewmodel.BarHouseViewModel
import com.noober.background.view.BLTextView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.wuyr.activitymessenger.startActivityForResult

class BarHouseIndexFrg : BaseVMFragment<BarHouseViewModel>() {

    /**
     * Lazy, so the one adapter set on the RecyclerView in initView is the same instance used by
     * the click listener and the observer.
     */
    private val adapter by lazy { InnerAdapter() }
    /**
     * Holds the house from the latest list whose own == 1, or null before any list arrives or when
     * the user owns none.
     */
    private var barHouseInfo: BarHouseEntity? = null
    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.rvRecycle).also { rv ->
            with(rv) {
                layoutManager = LinearLayoutManager(requireContext())
                // The label is needed because inside with(rv) a bare adapter refers to the
                // RecyclerView's own property.
                adapter = this@BarHouseIndexFrg.adapter.apply {
                    setEmptyView(
                        commonEmptyView(
                            rv.context,
                            rv,
                            getString(R.string.it_is_no_data),
                            R.drawable.bar_empty_img_nor
                        )
                    )
                }
            }
        }
        // The refresh reloads the list, and the observer calls finishRefresh when the result
        // arrives.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout)
            .setOnRefreshListener { initData() }
    }

    override fun initData() {
        mViewModel.joinedUserBarHouse(basePostBody().apply { sign() })
    }

    override fun onViewClick() {
        requireView().findViewById<ImageView>(R.id.my_back_btn)
            .clickNoRepeat { (it.context as? Activity)?.onBackPressed() }
        requireView().findViewById<BLTextView>(R.id.my_tv_right).clickNoRepeat {
            // The trailing lambda reloads the list when the edit screen reports back, so the list
            // shows any changes made there.
            startActivityForResult<BarHouseInfoEditAct>("param_model_key" to barHouseInfo) {
                initData()
            }
        }
        requireView().findViewById<TextView>(R.id.tv_bar_bottle)
            .clickNoRepeat { }

        adapter.setOnItemChildClickListener { _, view, i ->
            if (view.id == R.id.iv_bar_house_share) {
                // getItem(i) uses the clicked position in the adapter's current list.
                ShareBarHouseDialog.newInstance(adapter.getItem(i)).show(childFragmentManager, "")
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.frg_bar_house_list
    }

    override fun registerVMObserve() {
        mViewModel.mJoinedBarHouseList.observe(this) { result ->
            view?.findViewById<SmartRefreshLayout>(R.id.smartLayout)?.finishRefresh()
            parseResult(
                result,
                {
                    // For houses [A own=0, B own=1, C own=1], B is kept. A null result clears
                    // barHouseInfo, and setList(null) empties the list so the empty view appears.
                    barHouseInfo = it?.houses?.firstOrNull { house -> house.own == 1 }
                    adapter.setList(it?.houses)
                },
                { errorMsg, _ -> toast(errorMsg) }
            )
        }
    }

    private class InnerAdapter :
        BaseQuickAdapter<BarHouseEntity, BaseViewHolder>(R.layout.rv_iv_user_bar_house) {

        init {
            // Only views registered here send clicks to setOnItemChildClickListener.
            addChildClickViewIds(R.id.iv_bar_house_share, R.id.iv_bar_house_exit)
        }

        override fun convert(holder: BaseViewHolder, item: BarHouseEntity) {
            with(item) {
                with(holder) {
                    setText(R.id.tv_bar_house_name, name)
                    setText(R.id.tv_bar_house_intro, desc)
                    setText(R.id.tv_bar_house_link, link)
                    // The mine badge shows only on houses the user owns.
                    setVisible(R.id.tv_mine, own == 1)
                }
            }
        }
    }

}
