/*
 * Shows one ranking list, filtered by a ranking type taken from the fragment arguments and a
 * period chosen from a row of tags. initView builds the list, pull-to-refresh and tag row; a
 * refresh or a tag click calls initData, which sends a signed request with type and duration
 * through the view model. The observer numbers the returned entries from 1 in the order received
 * and hands them to the adapter, which shows medal icons for the top three and text for the rest.
 * Clicking a row opens that user's profile.
 */
package com.valrato.hole.ui.activity.bottle

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMFragment
import com.valrato.hole.entity.KTagBean
import com.valrato.hole.entity.bar.WealthRankingEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.commonEmptyView
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.sign
import com.valrato.hole.extend.toast
import com.valrato.hole.ui.activity.user.PersonalInfoActivity
import com.valrato.hole.viewmodel.UserInfoViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.volley.library.flowtag.FlowTagLayout
import com.wuyr.activitymessenger.putExtras

open class BottleRankingFrg : BaseVMFragment<UserInfoViewModel>() {

    override fun layoutId(): Int {
        return R.layout.frg_bottle_ranking
    }

    override fun initView(savedInstanceState: Bundle?) {
        val rvView = requireView().findViewById<RecyclerView>(R.id.rvRecycle)
        rvView.layoutManager = LinearLayoutManager(requireContext())
        // Shown in place of the rows whenever the adapter holds no items.
        adapter.setEmptyView(commonEmptyView(rvView.context,rvView,getString(R.string.it_is_no_data),R.drawable.bar_empty_img_nor))
        rvView.adapter = adapter

        // A pull re-sends the request with the current type and period.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout).setOnRefreshListener { initData() }

        //标签数据源
        val tagsList: List<KTagBean> = object : ArrayList<KTagBean>() {
            init {
                // Only "today" starts checked, matching the default of rankPeriod; the second
                // argument of each tag is the key sent as "duration".
                add(KTagBean(getString(R.string.ranking_label_today),"today",true))
                add(KTagBean(getString(R.string.ranking_label_this_week),"this_week",false))
                add(KTagBean(getString(R.string.ranking_label_last_week),"last_week",false))
                add(KTagBean(getString(R.string.ranking_label_this_month),"this_month",false))
                add(KTagBean(getString(R.string.ranking_label_this_year),"year",false))
            }
        }

        requireView().findViewById<FlowTagLayout<*>> (R.id.flow_tag_layout).setTagCheckedMode(1)
        requireView().findViewById<FlowTagLayout<*>> (R.id.flow_tag_layout).setTagShowMode(2)
        requireView().findViewById<FlowTagLayout<*>> (R.id.flow_tag_layout).setTagCancelable(false)
        // The span count of 5 matches the five tags listed above.
        requireView().findViewById<FlowTagLayout<*>> (R.id.flow_tag_layout).setSpanCount(5)
        requireView().findViewById<FlowTagLayout<KTagBean>> (R.id.flow_tag_layout).setAdapter(BottleRankingTagAdapter(tagsList))

        requireView().findViewById<FlowTagLayout<*>> (R.id.flow_tag_layout).setOnTagClickListener(object : FlowTagLayout.OnTagClickListener {
            override fun onItemClick(parent: FlowTagLayout<*>?, view: View?, position: Int) {
               // The position indexes the same tagsList passed to the tag adapter, so both must
               // keep the same order; only the period changes, the type stays fixed.
               rankPeriod = tagsList[position].key
                initData()
            }
        })
    }


    override fun initData() {
        // sign() is called after type and duration are put, so it runs on the full body.
        mViewModel.getUserRankingList(basePostBody().apply {
            put("type",rankType)
            put("duration",rankPeriod)
            this.sign()
        })
    }

    override fun onViewClick() {
        // Fires for clicks on root_layout, the child id registered in InnerAdapter's init; the
        // row's user_id is passed as a string with source "userrank".
        adapter.setOnItemChildClickListener { _, _, position ->
            //点击人物
            activity?.let {
                it.startActivity(Intent(it, PersonalInfoActivity::class.java).putExtras("userId" to "${adapter.getItem(position).user_id}",
                    "source" to "userrank"))
            }
        }
    }

    override fun registerVMObserve() {
        mViewModel.mUserRankingList.observe(this) { response ->
            parseResult(response, { list ->
                if (list != null) {
                    // Rank is the position in the response: the first entry gets 1, the 101st gets
                    // 101 and later shows as "100+".
                    list.forEachIndexed { index, any ->
                        any.rank_id = index + 1
                    }
                    adapter.setList(list)
                    // On success the whole list is replaced in one call.
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout).finishRefreshWithNoMoreData()
                } else {
                    // A null list ends the refresh and leaves the rows already shown in place.
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout).finishRefresh()
                }
            }, { errMsg, _ ->
                toast(errMsg)
                // Passing false ends the refresh as failed; the old rows stay.
                requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout).finishRefresh(false)
            })
        }
    }


    private val rankType by lazy {
        // Lazy so the arguments are read only after the fragment exists; falls back to "" when the
        // key is absent.
        requireArguments().getString("ranking_type_key", "")
    }

    /**
     * Written by the tag click and read by initData on every request.
     */
    private var rankPeriod = "today" // 默认 today

    inner class InnerAdapter :
        BaseQuickAdapter<WealthRankingEntity, BaseViewHolder>(R.layout.rv_iv_bottle_ranking) {

        init {
            addChildClickViewIds(R.id.root_layout)
        }

        override fun convert(holder: BaseViewHolder, item: WealthRankingEntity) {
            //设置图片加载
            val ivAvatar = holder.getView<ImageView>(R.id.iv_rank_avatar)
            Glide.with(ivAvatar).load(item.avatar).error(R.drawable.default_avatar).into(ivAvatar)

            // Both rank views are set on every bind, because a recycled holder may still show the
            // other view from an earlier row.
            when(item.rank_id){
                1 -> {
                    holder.setVisible(R.id.iv_rank_id,true)
                    holder.setVisible(R.id.tv_rank_id,false)
                    holder.setImageResource(R.id.iv_rank_id,R.drawable.rank_one_icon)
                }
                2 ->{
                    holder.setVisible(R.id.iv_rank_id,true)
                    holder.setVisible(R.id.tv_rank_id,false)
                    holder.setImageResource(R.id.iv_rank_id,R.drawable.rank_two_icon)
                }
                3 ->{
                    holder.setVisible(R.id.iv_rank_id,true)
                    holder.setVisible(R.id.tv_rank_id,false)
                    holder.setImageResource(R.id.iv_rank_id,R.drawable.rank_three_icon)
                }
                else -> {
                    holder.setVisible(R.id.iv_rank_id,false)
                    holder.setVisible(R.id.tv_rank_id,true)
                    // A rank of 57 shows "57"; a rank of 101 shows "100+".
                    holder.setText(R.id.tv_rank_id,if(item.rank_id <= 100) item.rank_id.toString() else "100+")
                }
            }
            holder.setText(R.id.tv_rank_name,item.nickname)
            holder.setText(R.id.tv_rank_desc,item.stage)
            holder.setText(R.id.tv_rank_value,"${item.valueStr}个")
        }

    }

    /**
     * One instance shared by initView, onViewClick and the observer.
     */
    internal val adapter: InnerAdapter by lazy {
        InnerAdapter()
    }

}
