/*
 * Shows a leaderboard for one ranking type, taken from the fragment arguments, and one period,
 * chosen in a row of tags. initData puts the type and period into a signed request body and passes
 * it to the view model. registerVMObserve gets the list and numbers the entries by their order. It
 * fills three fixed podium slots from the first three entries and a three-column grid from the
 * rest. Pull-to-refresh and tag taps both call initData again, and each refresh is ended by the
 * observer. Tapping a podium avatar or a grid avatar opens PersonalInfoActivity with that user's
 * id.
 */
package com.valrato.hole.ui.barhouse

import android.os.Bundle
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMFragment
import com.valrato.hole.entity.KTagBean
import com.valrato.hole.entity.bar.WealthRankingEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.commonEmptyView
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.sign
import com.valrato.hole.extend.toast
import com.valrato.hole.ui.activity.user.PersonalInfoActivity
import com.valrato.hole.viewmodel.UserInfoViewModel
import com.google.android.material.imageview.ShapeableImageView
import com.luck.picture.lib.widget.SquareRelativeLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.volley.library.flowtag.FlowTagLayout
import com.volley.library.flowtag.adapter.BaseFlowAdapter
import com.volley.library.flowtag.adapter.BaseTagHolder
import com.wuyr.activitymessenger.putExtras

/**
 *  等级排行榜，只有财富、甜度和礼仪
 */
fun newUserRankingFrg(rankingType: String): UserRankingFrg {
    // The type is stored under "ranking_type_key", the same key rankType reads back.
    val userRankingFrg = UserRankingFrg()
    val bundle = Bundle()
    bundle.putString("ranking_type_key", rankingType)
    userRankingFrg.arguments = bundle
    return userRankingFrg
}

/**
 * 用户排行榜 财富/温柔/甜度
 */
class UserRankingFrg : BaseVMFragment<UserInfoViewModel>() {
    /**
     * Read lazily, on first use, from the arguments. It is an empty string if the key is absent,
     * and then getValueStr uses the wealth label.
     */
    private val rankType by lazy { requireArguments().getString("ranking_type_key", "") }
    /**
     * Sent as "duration". It starts at "today" to match the only tag that is checked at first.
     */
    private var rankPeriod = "today"

    override fun layoutId(): Int {
        return R.layout.frg_user_ranking
    }

    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.rvRecycle).run {
            layoutManager = GridLayoutManager(requireContext(), 3)
            // The empty view is set on the adapter before the adapter is attached. It shows
            // whenever the observer clears the list with setList(null).
            this@UserRankingFrg.adapter.setEmptyView(
                commonEmptyView(
                    context,
                    findViewById<RecyclerView>(R.id.rvRecycle),
                    getString(R.string.it_is_no_data),
                    R.drawable.bar_empty_img_nor
                )
            )
            adapter = this@UserRankingFrg.adapter
        }
        // Re-sends the request with the current type and period. The observer, not this listener,
        // stops the refresh spinner.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout).setOnRefreshListener {
            initData()
        }

        // Each tag pairs a label with the key that a tap copies into rankPeriod. Only "today"
        // starts checked, in line with the initial rankPeriod.
        val tagsList = arrayListOf(
            KTagBean(getString(R.string.ranking_label_today), "today", true),
            KTagBean(getString(R.string.ranking_label_yesterday), "yesterday", false),
            KTagBean(getString(R.string.ranking_label_this_week), "this_week", false),
            KTagBean(getString(R.string.ranking_label_last_week), "last_week", false),
            KTagBean(getString(R.string.ranking_label_this_month), "this_month", false),
            KTagBean(getString(R.string.ranking_label_last_month), "last_month", false),
            KTagBean(getString(R.string.ranking_label_this_year), "year", false)
        )
        requireView().findViewById<FlowTagLayout<KTagBean>>(R.id.flow_tag_layout).setTagCheckedMode(1)
        requireView().findViewById<FlowTagLayout<KTagBean>>(R.id.flow_tag_layout).setTagShowMode(2)
        requireView().findViewById<FlowTagLayout<KTagBean>>(R.id.flow_tag_layout).setTagCancelable(false)
        // Seven columns, one for each of the seven tags, so they fit in one row.
        requireView().findViewById<FlowTagLayout<KTagBean>>(R.id.flow_tag_layout).setSpanCount(7)
        requireView().findViewById<FlowTagLayout<KTagBean>>(R.id.flow_tag_layout).setAdapter(object :
            BaseFlowAdapter<KTagBean, BaseTagHolder>(R.layout.rv_iv_ranking_tag, tagsList) {
            override fun convert(tagHelper: BaseTagHolder, item: KTagBean?) {
                tagHelper.setText(R.id.tag_item, item?.tagName)
                // The tag's selected state follows isChecked, so the layout can style the checked
                // tag.
                tagHelper.getView<View>(R.id.tag_item).isSelected = item?.isChecked ?: false
            }
        })
        requireView().findViewById<FlowTagLayout<KTagBean>>(R.id.flow_tag_layout).setOnTagClickListener(object :
            FlowTagLayout.OnTagClickListener {
            override fun onItemClick(parent: FlowTagLayout<*>?, view: View?, position: Int) {
                // position indexes tagsList directly, so the tag order above decides which key is
                // sent.
                rankPeriod = tagsList[position].key
                initData()
            }
        })
    }

    override fun initData() {
        // sign() runs only after type and duration are in the map, so both are present when the
        // map is signed.
        val map = basePostBody()
        map["type"] = rankType
        map["duration"] = rankPeriod
        map.sign()
        mViewModel.getUserRankingList(map)
    }

    override fun onViewClick() {
        // The podium ids are "" until a list has been loaded. Tapping before that sends an empty
        // userId.
        requireView().findViewById<ShapeableImageView>(R.id.iv_rank_one)
            .clickNoRepeat {
                activity?.let {
                    it.startActivity(
                        Intent(it, PersonalInfoActivity::class.java).putExtras("userId" to rank1UserId)
                    )
                }
            }
        requireView().findViewById<ShapeableImageView>(R.id.iv_rank_two)
            .clickNoRepeat {
                activity?.let {
                    it.startActivity(
                        Intent(it, PersonalInfoActivity::class.java).putExtras("userId" to rank2UserId)
                    )
                }
            }
        requireView().findViewById<ShapeableImageView>(R.id.iv_rank_three)
            .clickNoRepeat {
                activity?.let {
                    it.startActivity(
                        Intent(it, PersonalInfoActivity::class.java).putExtras("userId" to rank3UserId)
                    )
                }
            }
        // This fires for the avatar view registered in InnerAdapter's init. position is an index
        // into the grid list, which starts at the fourth entry.
        adapter.setOnItemChildClickListener { _, _, position ->
            activity?.let {
                it.startActivity(
                    Intent(it, PersonalInfoActivity::class.java).putExtras(
                        "userId" to adapter.getItem(position).user_id.toString()
                    )
                )
            }
        }
    }

    override fun registerVMObserve() {
        // Observed with the fragment as lifecycle owner. Success and failure go to the two lambdas
        // below.
        mViewModel.mUserRankingList.observe(this) {
            parseResult(it,
                { rankList ->
                    rankList?.forEachIndexed { index, wealthRankingEntity ->
                        wealthRankingEntity.rank_id = index + 1
                    }
                    if (rankList != null) {
                        if (rankList.isNotEmpty()) {
                            // Kept for the podium click handler in onViewClick.
                            rank1UserId = rankList[0].user_id.toString()
                            requireView().findViewById<SquareRelativeLayout>(R.id.ly_rank_one).visibility =
                                View.VISIBLE
                            Glide.with(this).load(rankList[0].avatar)
                                .error(R.drawable.default_avatar)
                                .into(requireView().findViewById<ShapeableImageView>(R.id.iv_rank_one))
                            requireView().findViewById<TextView>(R.id.tv_rank_one_name).text =
                                "1 ${rankList[0].nickname}"
                            requireView().findViewById<TextView>(R.id.tv_rank_one_value).text =
                                getValueStr(rankList[0].valueStr)
                            // Only first place has a persist badge, and it is shown for a value of
                            // 1 or more.
                            if (rankList[0].persist >= 1) {
                                requireView().findViewById<RelativeLayout>(R.id.ly_rank_persist).visibility =
                                    View.VISIBLE
                                requireView().findViewById<TextView>(R.id.tv_rank_persist).text =
                                    rankList[0].persist.toString()
                            } else {
                                requireView().findViewById<RelativeLayout>(R.id.ly_rank_persist).visibility =
                                    View.GONE
                            }
                        } else {
                            requireView().findViewById<SquareRelativeLayout>(R.id.ly_rank_one).visibility =
                                View.GONE
                        }
                        // Example: with 2 entries, slots one and two are shown, slot three is
                        // hidden and the grid is cleared.
                        if (rankList.size > 1) {
                            rank2UserId = rankList[1].user_id.toString()
                            requireView().findViewById<RelativeLayout>(R.id.ly_rank_two).visibility =
                                View.VISIBLE
                            Glide.with(this).load(rankList[1].avatar)
                                .error(R.drawable.default_avatar)
                                .into(requireView().findViewById<ShapeableImageView>(R.id.iv_rank_two))
                            requireView().findViewById<TextView>(R.id.tv_rank_two_name).text =
                                "2 ${rankList[1].nickname}"
                            requireView().findViewById<TextView>(R.id.tv_rank_two_value).text =
                                getValueStr(rankList[1].valueStr)
                        } else {
                            requireView().findViewById<RelativeLayout>(R.id.ly_rank_two).visibility =
                                View.GONE
                        }
                        if (rankList.size > 2) {
                            rank3UserId = rankList[2].user_id.toString()
                            requireView().findViewById<RelativeLayout>(R.id.ly_rank_three).visibility =
                                View.VISIBLE
                            Glide.with(this).load(rankList[2].avatar)
                                .error(R.drawable.default_avatar)
                                .into(requireView().findViewById<ShapeableImageView>(R.id.iv_rank_three))
                            requireView().findViewById<TextView>(R.id.tv_rank_three_name).text =
                                "3 ${rankList[2].nickname}"
                            requireView().findViewById<TextView>(R.id.tv_rank_three_value).text =
                                getValueStr(rankList[2].valueStr)
                        } else {
                            requireView().findViewById<RelativeLayout>(R.id.ly_rank_three).visibility =
                                View.GONE
                        }
                        if (rankList.size > 3) {
                            // Example: with 10 entries, the grid gets indices 3 to 9, shown as
                            // ranks 4 to 10. No more data is signalled because the whole list
                            // arrives at once.
                            adapter.setList(rankList.subList(3, rankList.size))
                            requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout)
                                .finishRefreshWithNoMoreData()
                        } else {
                            // With 3 or fewer entries, all of them sit on the podium, so the grid
                            // is emptied and its empty view shows.
                            adapter.setList(null)
                            requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout)
                                .finishRefresh()
                        }
                    } else {
                        // A null list hides all three podium slots. The grid keeps whatever it
                        // held before.
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout)
                            .finishRefresh()
                        requireView().findViewById<SquareRelativeLayout>(R.id.ly_rank_one).visibility =
                            View.GONE
                        requireView().findViewById<RelativeLayout>(R.id.ly_rank_two).visibility =
                            View.GONE
                        requireView().findViewById<RelativeLayout>(R.id.ly_rank_three).visibility =
                            View.GONE
                    }
                },
                { m, _ ->
                    toast(m)
                    // On failure the message is toasted, the spinner stops and the podium is
                    // hidden. The grid list is not changed.
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout)
                        .finishRefresh()
                    requireView().findViewById<SquareRelativeLayout>(R.id.ly_rank_one).visibility =
                        View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.ly_rank_two).visibility =
                        View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.ly_rank_three).visibility =
                        View.GONE
                }
            )
        }
    }

    // 第一/二/三名榜单的用户ID
    var rank1UserId = ""
    var rank2UserId = ""
    var rank3UserId = ""

    /**
     * Puts the label for rankType in front of the value, joined by a full-width colon. For
     * example, "sweet" and "120" give the sweet label + "：120". Any unknown type uses the wealth
     * label.
     */
    fun getValueStr(value: String?): String {
        return when (rankType) {
            "gentle" -> {
                getString(R.string.ranking_gentle_value) + "：${value}"
            }

            "wealth" -> {
                getString(R.string.ranking_wealth_value) + "：${value}"
            }

            "sweet" -> {
                getString(R.string.ranking_sweet_value) + "：${value}"
            }

            else -> {
                getString(R.string.ranking_wealth_value) + "：${value}"
            }
        }
    }

    /**
     * Lazy and shared by initView, onViewClick and the observer. It is an inner class so it can
     * call getValueStr.
     */
    private val adapter: InnerAdapter by lazy {
        InnerAdapter()
    }

    inner class InnerAdapter :
        BaseQuickAdapter<WealthRankingEntity, BaseViewHolder>(R.layout.rv_iv_user_ranking) {
        init {
            // Registers the avatar as a child click view, which feeds the listener set in
            // onViewClick.
            addChildClickViewIds(R.id.iv_rank_avatar)
        }

        override fun convert(holder: BaseViewHolder, item: WealthRankingEntity) {
            val ivRankAvatar = holder.getView<ImageView>(R.id.iv_rank_avatar)
            // Loads with the avatar view as context and falls back to the default avatar on error.
            Glide.with(ivRankAvatar)
                .load(item.avatar)
                .error(R.drawable.default_avatar)
                .into(ivRankAvatar)
            // rank_id was set by the observer over the full list, so this shows the overall rank,
            // not the grid position.
            holder.setText(R.id.tv_rank_name, "${item.rank_id} ${item.nickname}")
            holder.setText(R.id.tv_rank_value, getValueStr(item.valueStr))
        }
    }
}
