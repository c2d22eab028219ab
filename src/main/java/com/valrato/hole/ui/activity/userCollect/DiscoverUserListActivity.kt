/*
 * Shows a list of users fetched with a query and find type taken from the launching intent, with
 * pull-to-refresh, a profile page on tap and a greeting button on each row. Data flows from
 * loadData through the view model's user list live data into the observer, which fills the adapter
 * and stores the response. That stored response then gates every row action through
 * showVIPPageIfNeed. A greeting records the tapped user in actionItem before requesting a GIF, and
 * the GIF observer reads it back to send the greeting, so those two steps must happen in that
 * order.
 */
package com.valrato.hole.ui.activity.userCollect

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valrato.hole.MyApplication
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.entity.userCollect.UserCollectListEntity
import com.valrato.hole.entity.userCollect.UserCollectUserEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.commonEmptyView
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.toast
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.activity.user.PersonalInfoActivity
import com.valrato.hole.ui.activity.vip.VipPurchaseActivity
import com.valrato.hole.viewmodel.UserCollectTabViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.qcloud.tuikit.tuichat.presenter.C2CChatPresenter
import com.wuyr.activitymessenger.putExtras

class DiscoverUserListActivity: BaseVMActivity<UserCollectTabViewModel>() {
    /**
     * Intent extras are read lazily and any of them may be null; loadData then leaves the matching
     * key out of the request, and title() falls back to an empty string.
     */
    private val query: String? by lazy { intent.getStringExtra("query") }
    private val findType: String? by lazy { intent.getStringExtra("find_type") }
    private val navTitle: String? by lazy { intent.getStringExtra("title") }
    override fun title(): String { return navTitle.orEmpty() }

    /**
     * Holds the last list response. It stays null until the first load returns, and while it is
     * null the VIP check blocks nothing.
     */
    private var userListRsp: UserCollectListEntity? = null

    /**
     * Opens the VIP purchase page and returns true when the response requires a higher VIP level
     * than the user has, with a missing user or vip_kind counted as 0. For example, need_vip_kind
     * 2 against vip_kind 1 opens the page, while a need_vip_kind of 0 never blocks.
     */
    fun showVIPPageIfNeed(): Boolean {
        userListRsp?.let { rsp ->
            val userInfo = UserInfoManger.instance.userInfo
            val vipKind = userInfo?.vip_kind ?: 0
            if (rsp.need_vip_kind > 0 && vipKind < rsp.need_vip_kind) {
                startActivity(Intent(this, VipPurchaseActivity::class.java)
                    .putExtras(
                        "need_vip_kind" to vipKind,
                        "vip_source" to rsp.vip_source,
                        "need_vip_toast" to rsp.need_vip_toast
                    )
                )
                return true
            }
        }
        return false
    }

    /**
     * The first callback sends a greeting and the second opens a profile; both stop early when the
     * VIP page is shown.
     */
    val userAdapter: UserCollectUserAdapter by lazy {
        UserCollectUserAdapter(hiAction = { up ->
            if (showVIPPageIfNeed()) return@UserCollectUserAdapter
            actionItem = up
            mViewModel.getRandomHiGif(basePostBody().apply {
                // The request targets only the tapped user, and its reply is handled in the
                // mRandomGiftRsp observer.
                put("to_user_ids",listOf(up.user_id))
                put("source", "user_list")
            })
        }) { up ->
            if (showVIPPageIfNeed()) return@UserCollectUserAdapter
            // Starts the profile from whichever activity the application reports as current;
            // nothing happens if that is null.
            MyApplication.app.curAct?.let {
                it.startActivity(Intent(it, PersonalInfoActivity::class.java)
                    .putExtras("userId" to "${up.user_id}")
                )

            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A refresh reloads without the loading indicator, and the list observer ends the refresh
        // animation.
        findViewById<SmartRefreshLayout>(R.id.smartLayout).setOnRefreshListener {
            loadData(false)
        }
        findViewById<RecyclerView>(R.id.ry).apply {
            layoutManager = LinearLayoutManager(this@DiscoverUserListActivity)
            adapter = userAdapter
            userAdapter.setEmptyView(commonEmptyView(context,
                this@DiscoverUserListActivity.findViewById<RecyclerView>(R.id.rvRecycle), "还没有任何内容～", R.drawable.search_img_nor))
        }
    }

    /**
     * Written by the greeting callback and read when the GIF reply arrives, so a reply is always
     * paired with the most recently tapped user.
     */
    var actionItem: UserCollectUserEntity? = null
    private val chatPresenter = C2CChatPresenter()

    override fun initData() {
        loadData()
    }

    private fun loadData(showLoading: Boolean = true) {
        mViewModel.getUsersByQuery(basePostBody().apply {
            findType?.let { put("find_type", it) }
            query?.let { put("query", it) }
        }, showLoading=showLoading)
    }

    override fun onViewClick() {
        userAdapter.setOnItemClickListener { adapter, view, position ->
            userListRsp?.let {
                // Taps are ignored until a list response has arrived, and after that they are
                // gated by the VIP check.
                if (showVIPPageIfNeed()) return@setOnItemClickListener
                adapter.data.let { ups ->
                    (ups[position] as UserCollectUserEntity).let { up ->
                        this@DiscoverUserListActivity.let {
                            it.startActivity(Intent(it, PersonalInfoActivity::class.java)
                                .putExtras("userId" to "${up.user_id}",
                                    "source" to "collect_subscribe")
                            )
                        }
                    }
                }
            }
        }
    }



    override fun registerVMObserve() {
        mViewModel.mUserCollectListEntity.observe(this) {
            it.parseResult({ rsp ->
                rsp?.let {
                    userAdapter.setList(it.online_users)
                    userAdapter.notifyDataSetChanged()
                    // The response is stored only for non-null results, so a failed reload keeps
                    // the previous VIP requirements.
                    userListRsp = rsp
                }
            })
            // Ends the refresh on every result, passing whether the call succeeded.
            findViewById<SmartRefreshLayout>(R.id.smartLayout).finishRefresh(it.isSuccess())
        }

        mViewModel.mRandomGiftRsp.observe(this) {
            it.parseResult({ rsp ->
                rsp?.let {
                    // A non-empty server error message is shown instead of greeting.
                    if (!it.error_message.isNullOrEmpty()) {
                        toast(it.error_message)
                    } else {
                        actionItem?.let { up ->
                            toast("已打招呼")
                            // Sends the returned GIF to the tapped user's IM id.
                            MyApplication.app.sayHi(it.biao_qing_bao_gif, listOf(up.im_user_id), "user_list")
                        }
                    }
                }
            })
        }
    }

    override fun layoutId() = R.layout.activity_discover_user_list

}
