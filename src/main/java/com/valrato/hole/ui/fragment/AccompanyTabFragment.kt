/*
 * Shows a paged list of accompany users in a ViewPager2 inside a SmartRefreshLayout, either for
 * the current user or, when a positive userId is passed in, for another user's page. loadData
 * builds a POST body and asks AccompanyTabViewModel for users, and on refresh also for join info.
 * The observers in registerVMObserve write the result back into userRsp and the refresh layout.
 * userRsp is the shared paging state: null means the next request is page 1. Refreshes come from
 * pull-down, returning from the join screen, a successful delete and two local broadcasts
 * registered in initView and removed in onDestroyView.
 */
package com.valrato.hole.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager2.widget.ViewPager2
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMFragment
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.valrato.hole.manger.MyActivityLifecycleManger
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.activity.setting.ReportUserActivity
import com.valrato.hole.ui.activity.accompany.AccompanyEditActivity
import com.valrato.hole.ui.activity.accompany.AccompanyJoinActivity
import com.valrato.hole.ui.activity.accompany.ChangePriceActivity
import com.valrato.hole.viewmodel.AccompanyTabViewModel
import com.valrato.hole.viewmodel.AccompanyUserRsp
import com.khoiron.actionsheets.ActionSheet
import com.khoiron.actionsheets.callback.ActionSheetCallBack
import com.noober.background.view.BLImageView
import com.noober.background.view.BLTextView
import com.noober.background.view.BLView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.wuyr.activitymessenger.putExtras
import com.wuyr.activitymessenger.startActivityForResult

/**
 * 陪陪首页
 */

class AccompanyTabFragment(private val userId: Long = 0L) : BaseVMFragment<AccompanyTabViewModel>() {
    private var currentPosition = 0
    /**
     * Last successful users response; its page and has_more drive the next request and load-more.
     * The error observer also reads it: null there means a page-1 load failed.
     */
    private var userRsp: AccompanyUserRsp? = null
    /**
     * Assigned in initView and unregistered in onDestroyView, so onDestroyView needs initView to
     * have run first or this lateinit access throws.
     */
    private lateinit var receiver: BroadcastReceiver

    // A positive user id means the tab shows another user's accompany page
    val isStore: Boolean
        get() = userId > 0L

    override fun layoutId(): Int {
        return R.layout.fragment_accompany_tab
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Another user's page hides the join button, join hint and profile entry and shows the top
        // bar with its own title. The own page shows only the plain title.
        if (isStore) {
            requireView().findViewById<BLImageView>(R.id.iv_join).gone()
            requireView().findViewById<BLTextView>(R.id.tv_join_tips).gone()
            requireView().findViewById<FrameLayout>(R.id.fy_profile).gone()
            requireView().findViewById<TextView>(R.id.tv_bar_title).text = "陪陪技能"
            requireView().findViewById<ConstraintLayout>(R.id.cl_top_bar).visible()
            requireView().findViewById<TextView>(R.id.tv_title).gone()
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.cl_top_bar).gone()
            requireView().findViewById<TextView>(R.id.tv_title).visible()
        }
        // Pull-down clears the paging state so the request below asks for page 1 again.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout).setOnRefreshListener {
            userRsp = null
            loadData(true)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout).setOnLoadMoreListener {
            // Load-more goes ahead only after a response with has_more equal to 1. Before any
            // response, or after a last page, it only shows a toast.
            if (userRsp == null || userRsp!!.has_more != 1) {
                toast("没有更多数据拉~")
                return@setOnLoadMoreListener
            }
            loadData()
        }
        // Either broadcast action triggers a full refresh, so tapping this tab or returning the
        // app to the foreground reloads page 1 and the join info.
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                val action = intent?.action ?: return
                when (action) {
                    "ON_TAB_ITEM_DID_CLICK_ACCOMPANY", "ON_APP_FOREGROUNDED" -> {
                        loadData(true)
                    }
                }
            }
        }
        val filter = IntentFilter()
        filter.addAction("ON_TAB_ITEM_DID_CLICK_ACCOMPANY")
        filter.addAction("ON_APP_FOREGROUNDED")
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app through
        // the same manager reach it.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver, filter)
    }

    override fun initData() {
        loadData(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver)
    }

    /**
     * The page sent is 1 whenever userRsp is null, and a refresh clears it first. Otherwise the
     * page after the last response's page is sent. For example, a response with page 3 makes the
     * next non-refresh call request page 4.
     */
    private fun loadData(isRefresh: Boolean = false) {
        if (isRefresh) {
            userRsp = null
        }
        val body = basePostBody()
        if (isStore) {
            // user_id is sent only for another user's page; the own page sends the base body
            // alone.
            body["user_id"] = userId
        }
        body["page"] = 1
        if (null != userRsp) {
            body["page"] = userRsp!!.page + 1
        }
        // The body is fully built before the request. A refresh has already cleared userRsp, so a
        // refresh always sends page 1.
        mViewModel.getAccompanyUsers(body)
        if (isRefresh) {
            // During a refresh, load-more is turned off and the no-more-data flag is reset. The
            // success observer turns it back on, so a list that ran out before can page again
            // after a reload.
            if (null != requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout)) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout).setEnableLoadMore(false)
                requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout).resetNoMoreData()
            }
            mViewModel.getAccompanyJoinInfo()
        }
    }

    private fun close() {
        MyActivityLifecycleManger.instance.finishCurrentActivity()
    }

    override fun onViewClick() {
        requireView().findViewById<BLView>(R.id.back_btn_bg).clickNoRepeat {
            close()
        }
        requireView().findViewById<BLView>(R.id.more_btn_bg).clickNoRepeat {
            // If the page's userId differs from UserInfoManger.userId(), the sheet offers only the
            // report entry. Otherwise it offers edit, price change and delete for the user's own
            // entry.
            if (userId != UserInfoManger.userId()) {
                ActionSheet(requireContext(), arrayListOf("举报"))
                    .hideTitle()
                    .setCancelTitle("取消")
                    .setColorTitleCancel(Color.parseColor("#000000"))
                    .setColorData(Color.parseColor("#000000")).create(object : ActionSheetCallBack {
                        override fun data(data: String, position: Int) {
                            when (position) {
                                // The accompany user is reported on the report screen.
                                0 -> {
                                    //举报
                                    startActivity(
                                        Intent(
                                            requireContext(),
                                            ReportUserActivity::class.java
                                        ).putExtras(
                                            "report_userId" to userId.toString(),
                                            "is_accompany" to true
                                        )
                                    )
                                }
                            }
                        }
                    })

            } else {
                ActionSheet(requireContext(), arrayListOf("编辑", "调整价格", "删除"))
                    .hideTitle()
                    .setCancelTitle("取消")
                    .setColorTitleCancel(Color.parseColor("#000000"))
                    .setColorData(Color.parseColor("#000000")).create(object : ActionSheetCallBack {
                        override fun data(data: String, position: Int) {
                            when (position) {
                                0 -> {
                                    //编辑
                                    startActivity(
                                        Intent(
                                            requireContext(),
                                            AccompanyEditActivity::class.java
                                        )
                                    )
                                }
                                1 -> {
                                    //调整价格
                                    startActivity(
                                        Intent(
                                            requireContext(),
                                            ChangePriceActivity::class.java
                                        )
                                    )
                                }
                                2 -> {
                                    // Delete sends only the base body. Its result comes back
                                    // through mActionJoinRsp, whose observer reloads page 1 and
                                    // shows a toast.
                                    mViewModel.accompanyDeleteJoin(basePostBody())
                                }
                            }
                        }
                    })
            }
        }
        // The join button and the profile frame both lead to the same join flow.
        requireView().findViewById<BLImageView>(R.id.iv_join).clickNoRepeat {
            //加入陪陪
            join()
        }
        requireView().findViewById<FrameLayout>(R.id.fy_profile).clickNoRepeat {
            //加入陪陪
            join()
        }
    }

    private fun join() {
        // Whatever result the join screen returns, the callback reloads page 1, so join state and
        // the list show any change made there.
        startActivityForResult<AccompanyJoinActivity> {
            loadData(true)
        }
    }

    override fun registerVMObserve() {
        // On a non-null delete result, the list and join info reload from page 1 before the toast.
        // A null success payload is ignored.
        mViewModel.mActionJoinRsp.observe(this) { response ->
            response.parseResult(
                onSuccess = {
                    if (null != it) {
                        loadData(true)
                        toast("删除成功")
                    }
                }, onError = { errMsg, _ ->
                    toast(errMsg)
                })
        }
        mViewModel.mAccompanyUserRsp.observe(this) { response ->
            response.parseResult(
                onSuccess = {
                    if (null != it) {
                        run {
                            userRsp = it
                            // Each success builds a new PageAdapter from this response's users
                            // with this fragment as host, and stores the response as the new
                            // paging state.
                            requireView().findViewById<ViewPager2>(R.id.view_pager).adapter = PageAdapter(it.users, this@AccompanyTabFragment)
                            requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout).setEnableLoadMore(true)
                            // The refresh animation is finished only for page 1, since only a
                            // refresh requests page 1.
                            if (it.page == 1) {
                                requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout).finishRefresh()
                            }
                            // Example: page 1 with has_more 1 keeps load-more on. Pulling up then
                            // requests page 2. If page 2 has has_more 0, load-more is switched off
                            // and the footer shows no more data.
                            if (0 == it.has_more) {
                                requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout).setEnableLoadMore(false)
                                requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout).finishLoadMoreWithNoMoreData()
                            }else{
                                requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout).setEnableLoadMore(true)
                                requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout).finishLoadMore()
                            }
                        }
                        // This runs whenever the response is non-null, so the load-more footer
                        // never stays spinning.
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout).finishLoadMore()
                    }
                },
                onError = { errMsg, _ ->
                    toast(errMsg)
                    if(null == userRsp){
                        // userRsp is null only while no page has loaded since the last refresh, so
                        // the failure is reported to the pull-down header.
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout).finishRefresh(false)
                    }else{
                        // Otherwise a later page failed: the footer is closed at once as failed,
                        // without marking no more data, so the user can pull up to retry.
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout).finishLoadMore(0,false,false)
                    }
                }
            )
        }
        // Join info only affects the join hint on the user's own page. On another user's page the
        // hint stays hidden, as set in initView.
        mViewModel.mAccompanyJoinEntity.observe(this) { response ->
            response.parseResult(
                onSuccess = {
                    if (null != it && !isStore) {
                        // Join hint is only shown while the user has not joined
                        if (it.is_joined == 1) {
                            requireView().findViewById<BLTextView>(R.id.tv_join_tips).gone()
                        } else {
                            requireView().findViewById<BLTextView>(R.id.tv_join_tips).visible()
                        }
                    }
                },
                onError = { errMsg, _ ->
                    toast(errMsg)
                }
            )
        }
    }

}
