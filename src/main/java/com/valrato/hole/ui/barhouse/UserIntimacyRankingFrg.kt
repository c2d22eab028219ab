/*
 * Shows a ranked list of user pairs by intimacy, loaded through UserInfoViewModel and reloaded by
 * pull-to-refresh. initView binds a RecyclerView to a lazily created InnerAdapter with an empty
 * view, and hooks the refresh layout to initData, which builds a signed request body and asks the
 * view model for the list. registerVMObserve puts each result into the adapter or toasts the
 * error, ending the refresh in both cases. Tapping either avatar in a row opens
 * PersonalInfoActivity for the user on that side.
 */
package com.valrato.hole.ui.barhouse

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMFragment
import com.valrato.hole.entity.bar.IntimacyRankingEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.commonEmptyView
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.sign
import com.valrato.hole.extend.toast
import com.valrato.hole.ui.activity.user.PersonalInfoActivity
import com.valrato.hole.viewmodel.UserInfoViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.wuyr.activitymessenger.putExtras

class UserIntimacyRankingFrg : BaseVMFragment<UserInfoViewModel>() {
    /**
     * Lazy, so initView, onViewClick and the observer all work on this one adapter instance.
     */
    private val adapter by lazy { InnerAdapter() }

    override fun layoutId() = R.layout.frg_intimacy_ranking

    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.rvRecycle).run {
            layoutManager = LinearLayoutManager(requireContext())
            // The this@ qualifier is needed because inside run a bare adapter means the
            // RecyclerView's own property; the empty view is attached before that property is
            // assigned.
            this@UserIntimacyRankingFrg.adapter.setEmptyView(
                commonEmptyView(
                    context,
                    findViewById(R.id.rvRecycle),
                    getString(R.string.it_is_no_data),
                    R.drawable.bar_empty_img_nor
                )
            )
            adapter = this@UserIntimacyRankingFrg.adapter
        }
        // A pull sends the same request as the first load; the spinner is stopped only in the
        // observer's success and error callbacks.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout).setOnRefreshListener {
            initData()
        }
    }

    override fun initData() {
        val paras = basePostBody()
        // The request always asks for today's intimacy ranking and carries no paging fields.
        paras["duration"] = "today"
        paras["type"] = "intimacy"
        // sign() runs after every field is put, so any new field must be added above this call.
        paras.sign()
        mViewModel.getIntimacyRankingList(paras)
    }

    override fun onViewClick() {
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.iv_left_head -> {
                    // The position is the clicked row's adapter position, and the numeric id is
                    // passed as a string under the key userId.
                    val item = adapter.getItem(position).left_user_id.toString()
                    activity?.let {
                        it.startActivity(Intent(it, PersonalInfoActivity::class.java).putExtras("userId" to item))
                    }
                }

                R.id.iv_right_head -> {
                    val item = adapter.getItem(position).right_user_id.toString()
                    activity?.let {
                        it.startActivity(Intent(it, PersonalInfoActivity::class.java).putExtras("userId" to item))
                    }
                }
            }
        }
    }

    override fun registerVMObserve() {
        mViewModel.mIntimacyRankingList.observe(this, Observer {
            it.parseResult({ data ->
                requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout).finishRefresh()
                // setList replaces the old rows rather than appending, so repeated refreshes never
                // duplicate entries.
                adapter.setList(data)
            }, { errorMsg, _ ->
                requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout).finishRefresh()
                toast(errorMsg)
            })
        })
    }


    internal class InnerAdapter :
        BaseQuickAdapter<IntimacyRankingEntity, BaseViewHolder>(R.layout.rv_iv_intimacy_ranking) {
        init {
            // Only these two view ids reach the child click listener set in onViewClick.
            addChildClickViewIds(R.id.iv_left_head, R.id.iv_right_head)
        }

        override fun convert(holder: BaseViewHolder, item: IntimacyRankingEntity) {
            // Ranks 1 to 3 show a medal image and hide the text, and other ranks do the reverse;
            // both visibilities are set in every branch because recycled rows keep old state.
            // Example: rank 57 shows "57", rank 150 shows "100+".
            when (item.rank_id) {
                1 -> {
                    holder.setImageResource(R.id.iv_rank_icon, R.drawable.rank_one_icon)
                    holder.setVisible(R.id.tv_rank_text, false)
                    holder.setVisible(R.id.iv_rank_icon, true)
                }
                2 -> {
                    holder.setImageResource(R.id.iv_rank_icon, R.drawable.rank_two_icon)
                    holder.setVisible(R.id.tv_rank_text, false)
                    holder.setVisible(R.id.iv_rank_icon, true)
                }

                3 -> {
                    holder.setImageResource(R.id.iv_rank_icon, R.drawable.rank_three_icon)
                    holder.setVisible(R.id.tv_rank_text, false)
                    holder.setVisible(R.id.iv_rank_icon, true)
                }
                else -> {
                    holder.setText(
                        R.id.tv_rank_text,
                        if (item.rank_id > 100) "100+" else item.rank_id.toString()
                    )
                    holder.setVisible(R.id.tv_rank_text, true)
                    holder.setVisible(R.id.iv_rank_icon, false)

                }
            }
            // The gift name view is hidden when the name is null or empty, so a recycled row never
            // shows a stale name.
            if (TextUtils.isEmpty(item.best_gift_name)){
                holder.setVisible(R.id.tv_gift_name,false)
            }else{
                holder.setVisible(R.id.tv_gift_name,true)
                holder.setText(R.id.tv_gift_name,item.best_gift_name)
            }
            holder.setText(R.id.tv_intimacy_left, item.left_user_nickname)
            // The right user's nickname goes to tv_intimacy and the intimacy number to
            // tv_intimacy_right.
            holder.setText(R.id.tv_intimacy, item.right_user_nickname)
            holder.setText(R.id.tv_intimacy_right, item.intimacy.toString())
            holder.getView<ImageView>(R.id.iv_gift).let {
                // Glide ties each load to its view, so a recycled row drops the earlier request; a
                // failed load shows the fallback drawable.
                Glide.with(it).load(item.best_gift_icon).error(R.drawable.bar_chat_gift_icon).into(it)
            }
            holder.getView<ImageView>(R.id.iv_left_head).let {
                Glide.with(it).load(item.left_user_avatar).error(R.drawable.default_avatar).into(it)
            }
            holder.getView<ImageView>(R.id.iv_right_head).let {
                Glide.with(it).load(item.right_user_avatar).error(R.drawable.default_avatar).into(it)
            }
        }

    }
}
