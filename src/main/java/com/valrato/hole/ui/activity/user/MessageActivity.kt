/*
 * Notification list screen with pull-to-refresh and time-based paging. Requests go through
 * MsgViewModel, and registerVMObserve sends each result to separate success and error callback
 * classes. The activity shares its adapter, isRefresh and changeFollowPosition with those
 * callbacks, so isRefresh must be set before each page request. Taps on a row's follow button
 * either open an IM chat or send a follow request. Taps on its content open the row's url in a web
 * page.
 */
package com.valrato.hole.ui.activity.user

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.commonEmptyView
import com.valrato.hole.extend.isNull
import com.valrato.hole.extend.networkSignature
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.sign
import com.valrato.hole.manger.PonyIMManger
import com.valrato.hole.ui.activity.CommonWebActivity
import com.valrato.hole.viewmodel.MsgViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.wuyr.activitymessenger.putExtras

class MessageActivity : BaseVMActivity<MsgViewModel>() {

    /**
     * 消息列表
     */
    internal var mMsgAdapter: MsgAdapter? = null

    /**
     * 是否是下拉刷新
     */
    internal var isRefresh = true

    /**
     * 修改关注状态的列表position
     */
    internal var changeFollowPosition = -1

    /**
     * Builds the list and the refresh callbacks. The adapter is created here, so anything that
     * reads mMsgAdapter must run after this.
     */
    override fun initView(savedInstanceState: Bundle?) {
        setTitle(getString(R.string.notifications_label))
        findViewById<RecyclerView>(R.id.rvRecycle).run {
            layoutManager = LinearLayoutManager(context)
            mMsgAdapter = MsgAdapter().also {
                adapter = it
            }
            addItemDecoration(
                MessageItemDecoration(this)
            )
        }

        findViewById<SmartRefreshLayout>(R.id.smartLayout).run {
            //配置下拉刷新
            setOnRefreshListener {
                isRefresh = true
                // A start time of 0 asks for the newest page, the same as the first load in
                // initData.
                getNoticeMsg(0L)
            }

            //配置上滑刷新
            setOnLoadMoreListener {
                isRefresh = false
                // The created_at of the last row is the cursor for the next page. With an empty
                // list this is null, and getNoticeMsg turns it into 0, which asks for the first
                // page again while isRefresh is false.
                getNoticeMsg(mMsgAdapter?.data?.lastOrNull()?.created_at)
            }
        }

        //配置列表空视图
        mMsgAdapter?.setEmptyView(
            commonEmptyView(
                this,
                findViewById<RecyclerView>(R.id.rvRecycle),
                getString(R.string.there_is_no_new_notifications)
            )
        )
    }

    override fun initData() {
        //获取消息列表
        getNoticeMsg(0)
    }

    override fun onViewClick() {
        // Clicks are resolved by child view id, and position indexes the adapter's current data.
        mMsgAdapter?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.tvFollow -> {
                    // Items of type 1 ignore follow-button taps.
                    if (mMsgAdapter!!.data[position].itemType == 1) {
                        return@setOnItemChildClickListener
                    }
                    //用户id有问题就不响应
                    if (mMsgAdapter!!.data[position].user.isNull()
                        || mMsgAdapter!!.data[position].user!!.id.isNull()
                    ) {
                        return@setOnItemChildClickListener
                    }
                    //关系不是2或0时直接进入IM会话
                    if (mMsgAdapter!!.data[position].user!!.relation != 2
                        && mMsgAdapter!!.data[position].user!!.relation != 0
                    ) {
                        PonyIMManger.instance.startChat(
                            mMsgAdapter!!.data[position].user!!.im_user_id.toString(),
                            false
                        )
                        return@setOnItemChildClickListener
                    }
                    //修改关注状态
                    //修改标识position
                    changeFollowPosition = position
                    //发送关注请求
                    basePostBody().run {
                        this["user_id"] =
                            mMsgAdapter!!.data[changeFollowPosition].user!!.id!!.toInt()
                        // networkSignature is computed from the body as it stands, so user_id must
                        // be put in before sign.
                        this["sign"] = networkSignature(this)

                        mViewModel.userFollow(this)
                    }
                }

                R.id.content_tv -> {
                    mMsgAdapter!!.data[position].run {
                        // Rows with a null or blank url do nothing when tapped.
                        if (url.isNullOrBlank()) return@setOnItemChildClickListener

                        startActivity(
                            Intent(
                                this@MessageActivity,
                                CommonWebActivity::class.java
                            ).putExtras(
                                "url" to this.url
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Each observer sends success to one handler and failure to another, and each handler gets
     * this activity so it can reach the shared fields.
     */
    override fun registerVMObserve() {
        mViewModel.run {
            //系统消息请求
            mNoticeMsg.observe(this@MessageActivity) { result ->
                result.parseResult(
                    NoticeMsgSuccessCallback(this@MessageActivity),
                    NoticeMsgErrorCallback(this@MessageActivity)
                )
            }

            //用户关注请求
            mUserFollow.observe(this@MessageActivity) { result ->
                result.parseResult(
                    UserFollowSuccessCallback(this@MessageActivity),
                    UserFollowErrorCallback(this@MessageActivity)
                )
            }
        }
    }

    /**
     * @param startTime 开始获取系统消息的时间戳
     */
    internal fun getNoticeMsg(startTime: Long?) {
        basePostBody().run {
            // A null cursor is sent as 0L.
            this["start_time"] = if (startTime.isNull()) 0L else startTime!!
            this["page_size"] = 20

            // Signing comes last, after start_time and page_size are in the body.
            this.sign()

            mViewModel.getNoticeMsg(this)
        }
    }

    override fun layoutId() = R.layout.only_refresh_and_rv_layout
}
