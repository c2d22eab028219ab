/*
 * Shows one of three paged user lists, chosen by the "type" intent extra: 1 and 2 load two follow
 * lists, and any other value loads the friend list. initData builds a signed request for the next
 * page, and the mFriendsList observer either replaces or appends adapter data and advances
 * currentPage. Row actions send follow or remove requests, open a chat, or open a profile for a
 * result. Each follow, remove or profile action records changeFollowPosition first, so
 * changeFollowStatus knows which row to update or drop when the new relation arrives.
 */
package com.valrato.hole.ui.activity.user

import android.app.Activity
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valrato.hole.R
import com.valrato.hole.adapter.MyFriendAdapter
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.commonEmptyView
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.sign
import com.valrato.hole.extend.toast
import com.valrato.hole.manger.PonyIMManger
import com.valrato.hole.ui.dialog.MyDialogs
import com.valrato.hole.viewmodel.UserInfoViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.wuyr.activitymessenger.ActivityMessenger

class MyFriendListActivity : BaseVMActivity<UserInfoViewModel>() {

    override fun layoutId(): Int {
        return R.layout.only_refresh_and_rv_layout
    }

    override fun title(): String {
        return ""
    }

    /**
     * Read once on first access; 0 is used when the extra is missing, which selects the
     * friend-list branches.
     */
    private val type by lazy {
        intent.getIntExtra("type", 0)
    }

    /**
     * The adapter is given the same type value that selects the request and the title.
     */
    internal val adapter: MyFriendAdapter by lazy {
        MyFriendAdapter(type)
    }
    /**
     * Count of pages already loaded. The request asks for currentPage + 1, so 0 means starting
     * from the first page.
     */
    var currentPage = 0
    private val PAGE_SIZE = 10

    /**
     * 标记关注的position
     */
    var changeFollowPosition: Int = -1

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rvRecycle).apply {
            layoutManager = LinearLayoutManager(this@MyFriendListActivity)
            adapter = this@MyFriendListActivity.adapter
        }

        when (type) {
            1 -> {
                setTitle(getString(R.string.my_follow_user))
                adapter.setEmptyView(commonEmptyView(this, findViewById(R.id.rvRecycle), getString(R.string.my_follow_user_is_empty)))
            }
            2 -> {
                setTitle(getString(R.string.follow_me_user))
                adapter.setEmptyView(commonEmptyView(this, findViewById(R.id.rvRecycle), getString(R.string.follow_me_user_is_empty)))
            }
            else -> {
                setTitle(getString(R.string.my_friend_label))
                adapter.setEmptyView(commonEmptyView(this, findViewById(R.id.rvRecycle), getString(R.string.my_friend_is_empty)))
            }

        }



        // A pull to refresh resets currentPage so the next success replaces the list instead of
        // appending to it.
        findViewById<SmartRefreshLayout>(
            R.id.smartLayout
        ).setOnRefreshListener {
            currentPage = 0
            initData()
        }

        findViewById<SmartRefreshLayout>(
            R.id.smartLayout
        ).setOnLoadMoreListener {
            // Load more leaves currentPage alone, so after one loaded page it requests page 2.
            initData()
        }

    }

    override fun initData() {
        val map = basePostBody()
        map["page"] = currentPage + 1
        map["page_size"] = PAGE_SIZE
        map.sign()
        when (type) {
            1 -> {
                mViewModel.getMeFollowList(map)
            }
            2 -> {
                mViewModel.getFollowMeList(map)
            }
            else -> {
                mViewModel.getFriendsList(map)
            }

        }
    }

    override fun onViewClick() {
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.chat_btn -> {
                    //关注或互相关注情况下单独处理
                    if (type == 2 && adapter.data[position].relation == 2) {
                        this@MyFriendListActivity.changeFollowPosition = position
                        val map = basePostBody()
                        map["user_id"] = adapter.data[position].id
                        map.sign()
                        mViewModel.userFollow(map)
                    } else {
                        PonyIMManger.instance.startChat(adapter.data[position].im_user_id, false)
                    }

                }
                R.id.iv_remove -> {

                    // The remove request is sent only from the dialog's confirm action, with the
                    // row position saved for the response handler.
                    MyDialogs(this).show(
                        "移除粉丝",
                        "对方将不再关注你，且不会收到通知",
                        "取消",
                        null,
                        "移除"
                    ) {
                        val map = basePostBody()
                        map["user_id"] = adapter.data[position].id
                        map.sign()
                        mViewModel.userFollowRemove(map)
                        this@MyFriendListActivity.changeFollowPosition = position
                    }
                }
                R.id.tvFollow -> {
                    this@MyFriendListActivity.changeFollowPosition = position
                    // The profile screen's result may carry a relation extra; when present, it
                    // updates the saved row the same way a follow response does.
                    ActivityMessenger.startActivityForResult<PersonalInfoActivity>(
                        this as Activity,
                        "userId" to adapter.data[position].id.toString(),
                        "source" to "friendslist"
                    ) { result ->
                        if (result?.hasExtra("relation") == true) {
                            changeFollowStatus(result.getIntExtra("relation", 0))
                        }
                    }
                }
            }

        }
    }


    override fun registerVMObserve() {
        mViewModel.mFriendsList.observe(this) {
            parseResult(
                it,
                { list ->
                    if (currentPage == 0) {
                        adapter.setList(list?.data)
                        findViewById<SmartRefreshLayout>(
                            R.id.smartLayout
                        ).finishRefresh()
                    } else {
                        if (list != null) {
                            adapter.addData(list.data.orEmpty())
                        }
                    }
                    findViewById<SmartRefreshLayout>(
                        R.id.smartLayout
                    ).finishLoadMore()
                    // Advanced after every successful page; for example, a refresh success moves
                    // it from 0 to 1, so load more then asks for page 2.
                    currentPage++
                },
                { msg, _ ->
                    toast(msg)
                    // Page 0 means the failure came from a refresh, so the refresh header is
                    // closed too. The load-more footer is closed in every case.
                    if (currentPage == 0) {
                        findViewById<SmartRefreshLayout>(
                            R.id.smartLayout
                        ).finishRefresh(false)
                    }
                    findViewById<SmartRefreshLayout>(
                        R.id.smartLayout
                    ).finishLoadMore(false)
                })
        }


        mViewModel.mUserFollow.observe(this) {
            // The response body is parsed as the new relation number; a missing or non-numeric
            // body becomes null and leaves the list unchanged.
            parseResult(it,
                { data -> changeFollowStatus(data?.toIntOrNull()) },
                { msg, _ ->
                    toast(msg)
                })
        }


        mViewModel.mUserFollowRemove.observe(this) {
            parseResult(it,
                { data -> changeFollowStatus(data?.toIntOrNull()) },
                { msg, _ ->
                    toast(msg)
                })
        }
    }

    /**
     * 根据关注状态更新列表
     */
    internal fun changeFollowStatus(followStatus: Int?) {
        // Both guards make this a no-op until some row action has set a position and a usable
        // relation has come back.
        if (followStatus == null){
            return
        }
        if (this@MyFriendListActivity.changeFollowPosition < 0){
            return
        }

        when (type) {
            0 -> {
                // On the friend list, any relation except 3 drops the row; for example, a result
                // of 1 removes it.
                if (followStatus != 3) {
                    adapter.data.removeAt(this@MyFriendListActivity.changeFollowPosition)
                    adapter.notifyDataSetChanged()
                }

            }

            1 -> {
                // On type 1 the row stays for relation 1 or 3 and is removed for any other value.
                if (followStatus != 3 && followStatus != 1) {
                    adapter.data.removeAt(this@MyFriendListActivity.changeFollowPosition)
                    adapter.notifyDataSetChanged()
                }
            }
            2 -> {
                // On type 2 the row stays and only its relation is rewritten, so only that item
                // rebinds; other type values change nothing.
                adapter.data[this@MyFriendListActivity.changeFollowPosition].relation =
                    followStatus
                adapter.notifyItemChanged(this@MyFriendListActivity.changeFollowPosition)
            }
        }
    }

}
