/*
 * Shows the invite-stage rewards for one of three kinds, picked by an integer type stored in the
 * fragment arguments. initView sets the RecyclerView's layout manager and adapter, and initData
 * asks the shared view model for rewards under a key chosen by that type. registerVMObserve turns
 * each result into either a data list or an error toast. Type 3 shows a vertical list from
 * entity.list and hides the total label. Every other type shows an eight-column grid from
 * entity.avatar plus a count label.
 */
package com.valrato.hole.ui.activity.vip

import android.os.Bundle
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMFragment
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.isNull
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.toast
import com.valrato.hole.viewmodel.ShareViewModel

class InviteFriendDetailsFragment() :
    BaseVMFragment<ShareViewModel>() {
    // The framework recreates a fragment through its no-argument constructor, so the type is kept in its arguments.
    constructor(type: Int) : this() {
        arguments = bundleOf("type" to type)
    }
    /**
     * Read on first access. It throws if the fragment has no arguments, and a missing key yields
     * 0, which takes the non-3 path everywhere.
     */
    val type by lazy { requireArguments().getInt("type") }


    /**
     * Chosen once, on first use, from the type in the arguments. Each adapter casts its items, so
     * this choice must match the layout manager in initView and the list passed to setList in the
     * observer.
     */
    internal val adapter: BaseQuickAdapter<Any, BaseViewHolder> by lazy {
        if (type == 3) InviteStageRewardVipAdapter() else InviteStageRewardAdapter()
    }


    override fun initView(savedInstanceState: Bundle?) {
        // Uses the same type-3 test as the adapter, so the vertical list always pairs with the VIP
        // adapter and the grid pairs with the avatar adapter.
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager =
            if (type == 3) LinearLayoutManager(requireContext()) else GridLayoutManager(requireContext(), 8)
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = adapter
    }

    override fun initData() {
        // Key mapping: 3 gives vip_reward, 2 gives reply_bottle, and any other value, including 0
        // and 1, gives read_bottle.
        when (type) {
            3 -> {
                mViewModel.getInviteStageReward("vip_reward")
            }

            2 -> {
                mViewModel.getInviteStageReward("reply_bottle")
            }

            else -> {
                mViewModel.getInviteStageReward("read_bottle")
            }
        }
    }

    override fun registerVMObserve() {
        mViewModel.mInviteStageReward.observe(this) {
            // The first lambda gets the entity on success; the second gets an error message, shown
            // as a toast.
            it.parseResult({ entity ->
                if (entity == null) {
                    toast(R.string.abnormal_data_msg)
                    return@parseResult
                }

                if (type == 3) {
                    // A rejected list leaves the adapter holding whatever it showed before.
                    if (entity.list.isNull()) {
                        toast(R.string.abnormal_data_msg)
                        return@parseResult
                    }
                    requireView().findViewById<TextView>(R.id.total_tv).gone()
                    adapter.setList(entity.list)
                } else {
                    if (entity.avatar.isNull()) {
                        toast(R.string.abnormal_data_msg)
                        return@parseResult
                    }
                    // For example, a total of 12 gives the label "12人获得".
                    requireView().findViewById<TextView>(R.id.total_tv).text = "${entity.total}人获得"
                    adapter.setList(entity.avatar)
                }
            }, { errorMsg, _ ->
                toast(errorMsg)
            })
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_invite_friend_details
    }


    override fun onViewClick() {
    }
}
