/*
 * Runs the bar tab screen: a horizontal strip of chatting seats, a horizontal game list that
 * starts quick matching, and a list of online users filtered by age. Data loads through
 * BarTabViewModel requests, and the results return through the LiveData observers set up in
 * registerVMObserve, each handed to parseResult. Refreshes come from pull-to-refresh and from
 * local broadcasts. Entering the tab runs a location chain: loadLocation gates the permission,
 * startLocation runs a one-shot AMap fix, and locationListener then either uploads coordinates or
 * falls back to refreshData. Quick matching goes from startQuickMatch to matchBar, and
 * showMatchAnimation runs a one-second timer that stopQuickMeet or onDestroy cancels.
 */
package com.valrato.hole.ui.fragment

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.MyApplication
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMFragment
import com.valrato.hole.entity.ColdOpenAppConfigEntity
import com.valrato.hole.entity.bar.BarGamesEntity
import com.valrato.hole.entity.bar.BarSeatEntity
import com.valrato.hole.entity.userCollect.UserCollectListEntity
import com.valrato.hole.entity.userCollect.UserCollectUserEntity
import com.valrato.hole.entity.userCollect.VipFreeUserCollectCategoryEntity
import com.valrato.hole.entity.vip.BarMatchVipInfo
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.commonEmptyView
import com.valrato.hole.extend.getVersionName
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.activity.user.PersonalInfoActivity
import com.valrato.hole.ui.activity.userCollect.AgeLinkageProvider
import com.valrato.hole.ui.activity.userCollect.UserCollectUserAdapter
import com.valrato.hole.ui.activity.vip.VipPurchaseActivity
import com.valrato.hole.ui.dialog.CommonUseDialog
import com.valrato.hole.ui.dialog.MyDialogs
import com.valrato.hole.ui.dialog.PermissionTipsDialog
import com.valrato.hole.utils.AppSDK
import com.valrato.hole.utils.JavaHelper
import com.valrato.hole.utils.getSpValue
import com.valrato.hole.utils.onEvent
import com.valrato.hole.utils.putSpValue
import com.valrato.hole.viewmodel.BarTabViewModel
import com.valrato.hole.viewmodel.MatchInfoEntity
import com.github.gzuliyujiang.wheelpicker.LinkagePicker
import com.google.android.material.imageview.ShapeableImageView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.thread.PictureThreadUtils
import com.luck.picture.lib.tools.ScreenUtils
import com.noober.background.view.BLTextView
import com.permissionx.guolindev.PermissionX
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.mm.opensdk.utils.Log
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuikit.tuichat.presenter.C2CChatPresenter
import com.wuyr.activitymessenger.putExtras
import com.youth.banner.Banner
import org.libpag.PAGView
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref

class BarTabFragment : BaseVMFragment<BarTabViewModel>() {

    private val chatPresenter = C2CChatPresenter()
    var chattingSeats: List<BarSeatEntity>? = null
    val chattingAdapter: BarChattingAdapter by lazy { BarChattingAdapter() }
    val gameAdapter: GameAdapter by lazy { GameAdapter() }
    /**
     * Built on first access with two callbacks that capture this fragment; initView is the first
     * place that touches it.
     */
    val userAdapter: UserCollectUserAdapter by lazy {
        UserCollectUserAdapter(
            userAdapterCallbackOne(this), userAdapterCallbackTwo(this)
        )
    }
    /**
     * Indexed by selectedTabPosition in buyVip; while it is null, buyVip does nothing.
     */
    private var userCollectCategories: List<VipFreeUserCollectCategoryEntity>? = null
    private var job: java.util.Timer? = null
    /**
     * One index shared by userCollectCategories in buyVip and by viewPagerAdapter.fragmentMap in
     * refreshData, so both lookups point at the same tab.
     */
    private var selectedTabPosition: Int = 0
    private var needScrollToTopBar: Boolean = false
    var userListRsp: UserCollectListEntity? = null
    var actionItem: UserCollectUserEntity? = null
    /**
     * Blocks repeated taps on the cancel button so a single cancel request is sent; onDestroy sets
     * it back to false.
     */
    var isCanceling = false
    /**
     * Created by showMatchAnimation, cancelled and cleared by stopQuickMeet, and cancelled again
     * in onDestroy.
     */
    private var meetTimer: Timer? = null
    var matchInfo: MatchInfoEntity? = null
    /**
     * While it is null, refreshData skips refreshing the selected tab's fragment.
     */
    private var viewPagerAdapter: InnerAdapter? = null
    /**
     * Rebuilt on every startLocation call, stopped when the app goes to the background, and
     * destroyed in onDestroy.
     */
    private var mLocationClient: AMapLocationClient? = null
    private var needBuyVip: Boolean = false
    private var canShowBottomBuy = false
    private var permissionTipsDialog: PermissionTipsDialog? = null
    /**
     * Set when a permission request from this fragment ends without the location grant; after
     * that, loadLocation never prompts again in this instance.
     */
    private var isLocationRejected = false
    /**
     * Assigned only in showMatchAnimation; reading it before the first match animation throws
     * UninitializedPropertyAccessException.
     */
    lateinit var avatarAdapter: MatchAvatarAdapter
    private var recever: BroadcastReceiver? = null
    /**
     * Sent unchanged as open_and_match in every matchBar body.
     */
    var open_and_match: Int = 0

    // 筛选条件状态（-1 表示不限）
    var gameAgeMin = -1
    /**
     * The game pair becomes matchBar's age_range and the online pair becomes getUsersByQuery's
     * age_range; both pairs also serve as the picker's default selection.
     */
    var gameAgeMax = -1
    var onlineAgeMin = -1
    var onlineAgeMax = -1

    /**
     * Re-entry guard for refreshData: while it is true, refreshData returns at once without
     * issuing any request.
     */
    var isLoadingData = false

    /**
     * A null list leaves the banner untouched. A non-null list, even an empty one, makes the
     * banner visible, ties it to the view lifecycle and passes it to JavaHelper.WineCabinetBanner.
     * Clicks on non-null items open click_url.
     */
    private fun setBanner(bannerList: List<ColdOpenAppConfigEntity.BannerItem>?) {
        bannerList?.also {
            requireView().findViewById<Banner<*, *>>(com.valrato.hole.R.id.banner).visible()
            requireView().findViewById<Banner<*, *>>(com.valrato.hole.R.id.banner).addBannerLifecycleObserver(viewLifecycleOwner)
            JavaHelper.WineCabinetBanner(
                requireView().findViewById<Banner<*, *>>(com.valrato.hole.R.id.banner), it
            ) { item ->
                if (item != null) {
                    AppSDK.openUrl(item.click_url)
                }
            }
        }
    }

    /**
     * Returns true after opening the purchase page only when the list response requires a VIP
     * level and the user's level is lower; a missing userInfo counts as level 0. Example:
     * need_vip_kind 10 and user level 0 opens the page and returns true; need_vip_kind 0 returns
     * false.
     */
    fun showVIPPageIfNeed(): Boolean {
        userListRsp?.let { it ->
            val vipKind = UserInfoManger.instance.userInfo?.vip_kind ?: 0
            if (it.need_vip_kind > 0 && vipKind < it.need_vip_kind) {
                activity?.let { act ->
                    act.startActivity(
                        Intent(act, VipPurchaseActivity::class.java).putExtras(
                            "need_vip_kind" to vipKind,
                            "vip_source" to it.vip_source, "need_vip_toast" to it.need_vip_toast
                        )
                    )
                }
                return true
            }
        }
        return false
    }

    override fun initView(savedInstanceState: Bundle?) {
        val mRecyclerViewList: RecyclerView = requireView().findViewById(com.valrato.hole.R.id.bar_chat_chatting_ry)
        // The same layout manager instance is kept on the adapter and set on the list.
        chattingAdapter.mLayoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        mRecyclerViewList.layoutManager = chattingAdapter.mLayoutManager
        mRecyclerViewList.addItemDecoration(ChattingItemDecoration(mRecyclerViewList))
        mRecyclerViewList.adapter = chattingAdapter

        chattingAdapter.avatarAction = ChattingAvatarAction

        val gameRv = requireView().findViewById<RecyclerView>(com.valrato.hole.R.id.ry_games)
        gameRv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        gameRv.adapter = gameAdapter
        gameRv.addItemDecoration(GameItemDecoration(gameRv))

        val userRv = requireView().findViewById<RecyclerView>(com.valrato.hole.R.id.ry_waiting_users)
        userRv.layoutManager = LinearLayoutManager(requireContext())
        userRv.adapter = userAdapter
        userAdapter.setEmptyView(commonEmptyView(userRv.context, userRv, "开启定位，发现更多单身可撩的TA～", com.valrato.hole.R.drawable.user_collect_empty_img_nor))
        // The empty view is attached but stays hidden until isUseEmpty is set to true.
        userAdapter.isUseEmpty = false

        requireView().findViewById<ImageView>(com.valrato.hole.R.id.iv_top_chatting_tips).clickNoRepeat {
            MyDialogs(requireActivity()).show(null, "一个人和多个人聊天时，只会显示聊的时长最久的那个", "OK", null)
        }

        // Pull-to-refresh goes through refreshData, so a pull is dropped while isLoadingData is
        // true.
        requireView().findViewById<SmartRefreshLayout>(com.valrato.hole.R.id.smartLayout).setOnRefreshListener {
            refreshData()
        }

        // 游戏筛选 → 弹出年龄区间选择
        requireView().findViewById<BLTextView>(com.valrato.hole.R.id.tv_filter_game).clickNoRepeat {
            showAgeRangePicker(gameAgeMin, gameAgeMax, FilterGamePicked(this))
        }

        // 在线用户筛选 → 弹出年龄区间选择
        requireView().findViewById<BLTextView>(com.valrato.hole.R.id.tv_filter_online).clickNoRepeat {
            showAgeRangePicker(onlineAgeMin, onlineAgeMax, FilterOnlinePicked(this))
        }

        // Registered with LocalBroadcastManager, so only in-process broadcasts with the five
        // actions added below reach it.
        recever = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                when (intent?.action) {
                    "ON_TAB_ITEM_DID_CLICK_BAR" -> {
                        // The key includes the version name, so the welcome dialog is offered once
                        // per app version. The flag is written before the dialog is posted, so a
                        // later tap never shows it again, even if the fragment was not added at
                        // that moment.
                        val key = "welcome_bar_show_" + getVersionName()
                        if (!getSpValue("SaveSpKey", key, false)) {
                            putSpValue("SaveSpKey", key, true)
                            // The dialog is posted to the UI thread, and isAdded is checked there
                            // because the fragment may have detached in between.
                            PictureThreadUtils.runOnUiThread {
                                if (isAdded) {
                                    CommonUseDialog.newInstance(
                                        getString(R.string.welcome_to_1_v_1_chat),
                                        getString(R.string.welcome_to_1_v_1_chat_desc),
                                        cancelable = true,
                                    ).show(parentFragmentManager, "")
                                }
                            }
                        }
                        // 切入小酒馆页面时再次拉取定位
                        loadLocation()
                        // loadLocation can itself end in refreshData; because of the isLoadingData
                        // guard, this second call does nothing if the first one already set the
                        // flag.
                        refreshData()
                    }

                    "ON_BAR_TAB_SCROLL_TO_APP_BAR" -> {
                        needScrollToTopBar = true
                        scrollToAppBar()
                    }

                    "ON_APP_BACKGROUNDED" -> {
                        mLocationClient?.stopLocation()
                    }

                    "ON_1V1_CALL_REFUSE" -> {
                    }

                    "ON_1V1_CHAT_START" -> {
                        // A started 1v1 chat ends any running quick-meet countdown and hides its
                        // panel.
                        stopQuickMeet()
                    }
                }
            }
        }
        // Registered here in initView and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(recever!!, IntentFilter().apply {
            addAction("ON_TAB_ITEM_DID_CLICK_BAR")
            addAction("ON_1V1_CALL_REFUSE")
            addAction("ON_1V1_CHAT_START")
            addAction("ON_BAR_TAB_SCROLL_TO_APP_BAR")
            addAction("ON_APP_BACKGROUNDED")
        })
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initData() {
    }

    /**
     * Started from the application context, so FLAG_ACTIVITY_NEW_TASK is required by Android.
     * selectedTabPosition must be a valid index into userCollectCategories, or the lookup throws
     * IndexOutOfBoundsException.
     */
    private fun buyVip() {
        userCollectCategories?.let { strings ->
            MyApplication.app.startActivity(
                Intent(MyApplication.app, VipPurchaseActivity::class.java).putExtras(
                    "need_vip_kind" to strings[selectedTabPosition].vip_kind,
                    "vip_source" to "bar_tab",
                    "vip_item_name" to "jingxuan_chat"
                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    override fun onViewClick() {
        requireView().findViewById<PAGView>(com.valrato.hole.R.id.btn_buy).clickNoRepeat {
            buyVip()
        }

        // A game with a higher need_vip_kind than the user's level opens the purchase page with
        // the game type as the source. Example: need_vip_kind 10 and user level 0 opens the page;
        // need_vip_kind 0 starts the match.
        gameAdapter.setOnItemClickListener { adapter, view, position ->
            val item: BarGamesEntity.Game = adapter.data[position] as BarGamesEntity.Game
            val vipKind = UserInfoManger.instance.userInfo?.vip_kind ?: 0
            if (item.need_vip_kind > vipKind) {
                activity?.let { act ->
                    act.startActivity(Intent(act, VipPurchaseActivity::class.java).putExtras("vip_source" to item.type))
                }
                return@setOnItemClickListener
            }
            startQuickMatch(item.type, item.need_voice)
        }

        // Uses the same VIP gate as showVIPPageIfNeed. If userListRsp is still null, a tap does
        // nothing; otherwise it opens the tapped user's profile with user_id as a string.
        userAdapter.setOnItemClickListener { adapter, view, position ->
            userListRsp?.let { userListRsp ->
                val vipKind = UserInfoManger.instance.userInfo?.vip_kind ?: 0
                if (userListRsp.need_vip_kind > 0 && vipKind < userListRsp.need_vip_kind) {
                    activity?.let { act ->
                        act.startActivity(
                            Intent(act, VipPurchaseActivity::class.java).putExtras(
                                "need_vip_kind" to vipKind,
                                "vip_source" to userListRsp.vip_source, "need_vip_toast" to userListRsp.need_vip_toast
                            )
                        )
                    }
                    return@setOnItemClickListener
                }
                val entity = adapter.data[position] as UserCollectUserEntity
                activity?.let { act ->
                    act.startActivity(
                        Intent(act, PersonalInfoActivity::class.java).putExtras(
                            "userId" to entity.user_id.toString(), "source" to "bar_tab_nearby"
                        )
                    )
                }
            }
        }

        // isCanceling is set only after the request is sent, and nothing here clears it, so later
        // taps send nothing until onDestroy.
        requireView().findViewById<ImageView>(com.valrato.hole.R.id.quick_meet_cancel_tv).clickNoRepeat {
            if (!isCanceling) {
                cancelQuickMatch()
                isCanceling = true
            }
        }
    }

    private fun cancelQuickMatch() {
        mViewModel.cancelMatchBar()
    }

    /**
     * The lambda logs the event, sends the real-name check and the match request back to back, and
     * does not wait for the check's result. Only needVoice == 1 requires RECORD_AUDIO. If it is
     * not yet granted, an explanation dialog comes first, and its confirm button starts the
     * PermissionX request. A denial shows a toast instead of matching.
     */
    fun startQuickMatch(type: String, needVoice: Int) {
        val function = {
            onEvent(context, "start_match", "发起匹配", 1)
            // The real-name check: an unverified user is sent to UserIdVerifyActivity (VerifyRequiredHandler).
            mViewModel.checkUserIdVerify(basePostBody())
            mViewModel.matchBar(basePostBody().also {
                it["source"] = "bar_tab"
                it["type"] = type
                // Sent as a two-item list [min, max] with -1 for no limit. Example: picking 18岁 to
                // 不限 sends [18, -1].
                it["age_range"] = listOf(gameAgeMin, gameAgeMax)
                it["open_and_match"] = open_and_match
            })
        }
        if (needVoice == 1) {
            if (PermissionX.isGranted(MyApplication.app, Manifest.permission.RECORD_AUDIO)) {
                function()
            } else {
                // Shown on the application's current activity rather than this fragment's
                // activity.
                MyDialogs(MyApplication.app.curAct).show(
                    getString(R.string.please_authorize_microphone_access_first),
                    getString(R.string.chat_with_voice),
                    getString(R.string.my_button_cancel),
                    null,
                    getString(R.string.my_button_grant)
                ) {
                    PermissionX.init(this).permissions(Manifest.permission.RECORD_AUDIO)
                        .request { allGranted, grantedList, deniedList ->
                            if (allGranted) function()
                            if (!allGranted) {
                                ToastUtil.toastShortMessage(getString(R.string.recording_permission_is_required_for_voice_chat))
                            }
                        }
                }
            }
        } else {
            function()
        }
    }

    /**
     * Calls requireView, so it must run while the fragment's view exists, or it throws
     * IllegalStateException.
     */
    fun stopQuickMeet() {
        meetTimer?.cancel()
        meetTimer = null
        requireView().findViewById<LinearLayout>(com.valrato.hole.R.id.quick_meet_ly).gone()
        matchInfo?.is_in_match = 0
    }

    /**
     * Every LiveData here is observed with the fragment itself as lifecycle owner, and each value
     * goes to parseResult with its own success handler and, for most, a failure handler.
     */
    override fun registerVMObserve() {
        mViewModel.mUploadLocationInfo.observe(this) { rsp ->
            parseResult(rsp, registerVMObserve1Success(), registerVMObserve1Failure())
        }
        mViewModel.mCheckUserIdVerify.observe(this) {
            parseResult(it, registerVMObserve2Success(), registerVMObserve2Failure())
        }
        mViewModel.mRandomGiftRsp.observe(this) {
            parseResult(it, registerVMObserve3Success())
        }

        mViewModel.mBarGamesEntity.observe(this) {
            parseResult(it, registerVMObserve4Success())
        }

        mViewModel.mBarChattingSeatList.observe(this) {
            parseResult(it, registerVMObserve5Success(), registerVMObserve5Failure())
        }

        mViewModel.mPreCallBarCall.observe(this) {
            parseResult(it, registerVMObserve6Success(), registerVMObserve6Failure())
        }

        mViewModel.mCallingBarCall.observe(this) {
            parseResult(it, registerVMObserve7Success(), registerVMObserve7Failure())
        }

        mViewModel.mJoinBar.observe(this) {
            parseResult(it, registerVMObserve8Success(), registerVMObserve8Failure())
        }

        mViewModel.mLeaveBar.observe(this) {
            parseResult(it, registerVMObserve9Success(), registerVMObserve9Failure())
        }

        mViewModel.mMatchBar.observe(this) {
            parseResult(it, registerVMObserve10Success(), registerVMObserve10Failure())
        }

        mViewModel.mCancelMatchBar.observe(this) {
            parseResult(it, registerVMObserve11Success(), registerVMObserve11Failure())
        }

        mViewModel.mUserCollectListEntity.observe(this) {
            parseResult(it, registerVMObserve12Success(), registerVMObserve12Failure())
        }

        // Shows the banner from the cached cold-open config right away; if that config or its list
        // is null, the banner stays as it is until the event bus delivers a new config.
        setBanner(AppSDK.coldOpenAppConfig?.bar_tab_banners)
        LiveEventBus.get("get_cold_open_app_config", ColdOpenAppConfigEntity::class.java).observe(this) {
            setBanner(it.bar_tab_banners)
        }
    }

    override fun layoutId(): Int = com.valrato.hole.R.layout.fragment_bar_tab

    fun scrollToAppBar() {
    }

    /**
     * Starts four loads in sequence: chatting seats, games, online users with the current online
     * age filter, and a quiet refresh of the selected tab's fragment when the pager adapter
     * exists.
     */
    fun refreshData() {
        if (isLoadingData) {
            return
        }
        isLoadingData = true
        mViewModel.getBarChattingSeatList()
        mViewModel.getBarGames()
        // 在线用户统一使用当前在线用户筛选条件
        refreshOnlineUsers()

        // 刷新当前选中 tab 对应的 Fragment
        viewPagerAdapter?.let { adapter ->
            adapter.fragmentMap.get(selectedTabPosition)?.refreshWithoutLoading()
        }
    }

    // 在线用户按在线用户年龄筛选
    fun refreshOnlineUsers(showLoading: Boolean = false) {
        // showLoading defaults to false, so refreshes from refreshData run without a loading
        // indicator.
        mViewModel.getUsersByQuery(basePostBody().also {
            it["find_type"] = "online"
            it["age_range"] = listOf(onlineAgeMin, onlineAgeMax)
        }, showLoading)
    }

    /**
     * Sizes and fades each avatar by its distance from selectedIndex. With selectedIndex 3:
     * position 3 loads at 50dp with alpha 1; positions 2 and 4 at 43dp with 0.8; 1 and 5 at 36dp
     * with 0.6; 0 and 6 at 29dp with 0.4. Offsets of 4 or more get 24dp with 0.4.
     */
    class MatchAvatarAdapter(layout: Int = R.layout.rv_iv_matching_layout, private var selectedIndex: Int) : BaseQuickAdapter<String, BaseViewHolder>(layout) {
        override fun convert(holder: BaseViewHolder, item: String) {
            // Uses the holder's layout position, so the size matches where the item sits now.
            val position = holder.layoutPosition
            val offset = Math.abs(position - selectedIndex)
            when (offset) {
                0 -> {
                    val w = ScreenUtils.dip2px(context, 50f)
                    holder.itemView.findViewById<ShapeableImageView>(com.valrato.hole.R.id.iv_avatar).alpha = 1f
                    // override(w, w) makes Glide decode the image at that square pixel size
                    // instead of the view's measured size.
                    Glide.with(context).load(item).apply(RequestOptions().override(w, w)).into(holder.itemView.findViewById<ShapeableImageView>(com.valrato.hole.R.id.iv_avatar))
                }

                1 -> {
                    val w = ScreenUtils.dip2px(context, 43f)
                    holder.itemView.findViewById<ShapeableImageView>(com.valrato.hole.R.id.iv_avatar).alpha = 0.8f
                    Glide.with(context).load(item).apply(RequestOptions().override(w, w)).into(holder.itemView.findViewById<ShapeableImageView>(com.valrato.hole.R.id.iv_avatar))
                }

                2 -> {
                    val w = ScreenUtils.dip2px(context, 36f)
                    holder.itemView.findViewById<ShapeableImageView>(com.valrato.hole.R.id.iv_avatar).alpha = 0.6f
                    Glide.with(context).load(item).apply(RequestOptions().override(w, w)).into(holder.itemView.findViewById<ShapeableImageView>(com.valrato.hole.R.id.iv_avatar))
                }

                3 -> {
                    val w = ScreenUtils.dip2px(context, 29f)
                    holder.itemView.findViewById<ShapeableImageView>(com.valrato.hole.R.id.iv_avatar).alpha = 0.4f
                    Glide.with(context).load(item).apply(RequestOptions().override(w, w)).into(holder.itemView.findViewById<ShapeableImageView>(com.valrato.hole.R.id.iv_avatar))
                }

                else -> {
                    val w = ScreenUtils.dip2px(context, 24f)
                    holder.itemView.findViewById<ShapeableImageView>(com.valrato.hole.R.id.iv_avatar).alpha = 0.4f
                    Glide.with(context).load(item).apply(RequestOptions().override(w, w)).into(holder.itemView.findViewById<ShapeableImageView>(com.valrato.hole.R.id.iv_avatar))
                }
            }
        }

        /**
         * The item count is at most seven, and never more than the data size, so with more avatars
         * only the first seven are bound.
         */
        override fun getDefItemCount(): Int {
            return minOf(7, data.size)
        }

        /**
         * Moves the item at index to the end instead of deleting it, so the list size never
         * changes. Example: [a, b, c] with index 0 becomes [b, c, a]. An index at or past the size
         * is ignored; a negative index throws.
         */
        fun removeItemAt(index: Int) {
            if (index >= data.size) {
                return
            }
            val item = data.removeAt(index)
            data.add(item)
        }
    }

    /**
     * Releases everything this fragment started: the location client, the broadcast receiver and
     * the match timer. isCanceling is reset so a new instance starts clean.
     */
    override fun onDestroy() {
        super.onDestroy()
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        recever?.let {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it)
        }
        meetTimer?.cancel()
        isCanceling = false
    }

    private fun loadLocation() {
        // Returns quietly when the fragment is detached or the app is not in the foreground.
        val context = context ?: return
        if (!MyApplication.isForeground) return
        // 已授权的话直接刷新定位后拉取列表
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // With the permission granted, the chain moves straight to a location fix and does no
            // prompting.
            startLocation()
            return
        }
        // 已明确拒绝且系统不再弹窗（被永久拒绝）时，只拉取精选用户
        if (getSpValue("SaveSpKey", "has_show_location_permission", false) &&
            !ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
        ) {
            // Reached when a request has run before and Android reports no rationale, meaning the
            // user denied the permission permanently; the list refreshes without coordinates.
            getBarWaitingSeatListWithLocation()
            return
        }
        // 本次运行已主动拒绝过，也只拉取精选用户
        if (isLocationRejected) {
            getBarWaitingSeatListWithLocation()
            return
        }
        // 时间限制：6小时内已触发过权限检测，不再打扰用户，直接拉取精选
        val lastCheckAt = getSpValue("SaveSpKey", "permission_access_fine_location_check", 0L)
        // The window is 6 × 60 × 60 × 1000 = 21,600,000 ms. Example: a check stored two hours ago
        // skips the prompt, and one from seven hours ago allows it. The default 0L means the first
        // call always passes.
        if (System.currentTimeMillis() - lastCheckAt < 6 * 60 * 60 * 1000L) {
            getBarWaitingSeatListWithLocation()
            return
        }
        // 这里再次请求定位权限
        putSpValue("SaveSpKey", "permission_access_fine_location_check", System.currentTimeMillis())
        // The check time is written just before this, so the six-hour window counts from when the
        // prompt appears. The tips dialog stays on screen beside the system prompt and is
        // dismissed in the callback.
        permissionTipsDialog = PermissionTipsDialog(
            "权限使用说明",
            "申请获取此设备的位置信息权限，用于发现你附近的TA",
        )
        permissionTipsDialog?.show(parentFragmentManager, "")
        PermissionX.init(this).permissions(Manifest.permission.ACCESS_FINE_LOCATION).request { allGranted, grantedList, deniedList ->
            putSpValue("SaveSpKey", "has_show_location_permission", true)
            permissionTipsDialog?.dismiss()
            // The grant is read back from the system rather than from allGranted, and any outcome
            // marks that a request has run.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                startLocation()
            } else {
                // Remembers the denial for this instance, so later entries into the tab skip the
                // prompt.
                isLocationRejected = true
                MyDialogs(requireActivity()).show("无法获取定位", "在小酒馆中无法给你推荐附近的用户，我们将改为为你推荐精选用户", null, null, "OK", null)
                getBarWaitingSeatListWithLocation()
            }
        }
    }

    /**开始定位*/
    private fun startLocation() {
        // Without the stored protocol consent, no location client is built and the list refreshes
        // without coordinates.
        if (getSpValue("SaveSpKey", "has_agree_protocol", false) != true) {
            // 隐私协议未同意时，高德地图无法回调定位信息
            getBarWaitingSeatListWithLocation()
            return
        }
        // Privacy show and agree are set on the SDK just before the client is constructed.
        AMapLocationClient.updatePrivacyShow(requireActivity(), true, true)
        AMapLocationClient.updatePrivacyAgree(requireActivity(), true)
        // The previous client is destroyed first, so only one client and listener exist at a time.
        mLocationClient?.onDestroy()
        mLocationClient = null
        try {
            mLocationClient = AMapLocationClient(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // When construction threw, mLocationClient is still null and the list refreshes without
        // coordinates.
        if (mLocationClient == null) {
            getBarWaitingSeatListWithLocation()
            return
        }
        mLocationClient!!.setLocationListener(locationListener)
        //初始化定位参数
        val option = AMapLocationClientOption()
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //设置为单次定位
        option.isOnceLocation = true
        //设置是否返回地址信息
        option.isNeedAddress = true
        //设置请求超时时间
        option.httpTimeOut = 60000
        //给定位客户端对象设置定位参数
        mLocationClient!!.setLocationOption(option)
        //启动定位
        mLocationClient!!.startLocation()
    }

    /**有经纬度时上传定位，否则直接刷新数据*/
    private fun getBarWaitingSeatListWithLocation(latitude: Double? = null, longitude: Double? = null) {
        // If either coordinate is null, the list refreshes directly. Otherwise only the upload is
        // sent, and its result goes to the mUploadLocationInfo observer.
        if (latitude == null || longitude == null) {
            refreshData()
        } else {
            // 地图回调的纬度在前、经度在后（latitude=纬度, longitude=经度）
            mViewModel.uploadLocation(basePostBody().also {
                it["lat"] = latitude
                it["lng"] = longitude
            })
        }
    }

    /**定位回调监听器*/
    private val locationListener = AMapLocationListener {
        // A null result is ignored and leaves the client running. Error code 0 uploads the
        // coordinates; any other code refreshes without coordinates and shows the code in a toast.
        // Both non-null paths stop the client.
        if (null != it) {
            if (it.errorCode == 0) {//当errCode等于0时代表定位成功
                //定位完成的回调，所有的定位回调信息都可以在amapLocation中获得
                getBarWaitingSeatListWithLocation(it.latitude, it.longitude)
            } else {
                // 定位失败时仍然拉取精选用户
                getBarWaitingSeatListWithLocation()
                //定位失败，可以根据amapLocation.getErrorCode()来确定失败的具体原因，errInfo是错误信息。
                Log.e(
                    "AMapLocation", "定位失败，错误码：" + it.errorCode
                            + ", 信息：" + it.errorInfo
                )
                toast("定位失败：${it.errorCode}")
            }
            mLocationClient?.stopLocation()//停止定位后，本地定位服务并不会被销毁
        }
    }

    /**
     * Does nothing when user_heads is empty. max_match_sec values of 0 or below become 60 seconds,
     * so 0 gives 60 and 45 gives 45. A new adapter centred on index 3 replaces the old one on
     * every call.
     */
    fun showMatchAnimation(it: BarMatchVipInfo) {
        val avatars = it.user_heads
        if (avatars.isEmpty()) {
            return
        }
        val quickMeetLy = requireView().findViewById<LinearLayout>(R.id.quick_meet_ly)
        quickMeetLy.visible()
        // 剩余秒数在每次定时回调间共享
        val duration = Ref.IntRef()
        duration.element = if (it.max_match_sec > 0) it.max_match_sec else 60
        val matchMsg = it.match_note.ifEmpty { getString(R.string.chat_1v1_matching_title) }
        val rvList = requireView().findViewById<RecyclerView>(R.id.rv_list)
        avatarAdapter = MatchAvatarAdapter(selectedIndex = 3).also {
            rvList.adapter = it
        }
        val layoutManager = LinearLayoutManager(rvList.context, LinearLayoutManager.HORIZONTAL, false)
        rvList.layoutManager = layoutManager
        avatarAdapter.setList(avatars)
        // Any earlier timer is cancelled first, so only one countdown runs at a time.
        meetTimer?.cancel()
        meetTimer = Timer()
        meetTimer?.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs on the Timer's own thread, so each tick is posted to the UI
                // thread. The tick gets the same IntRef, so the remaining seconds carry over
                // between ticks. The first tick fires at once, then one follows every 1000 ms.
                PictureThreadUtils.runOnUiThread(MatchCountdownRunnable(this@BarTabFragment, matchMsg, duration, avatars))
            }
        }, 0L, 1000L)
    }

    /**
     * Users below VIP level 10 are sent to the purchase page instead. Example: level 0 opens the
     * page; level 10 opens the picker.
     */
    private fun showAgeRangePicker(min: Int, max: Int, onPicked: (Int, Int) -> Unit) {
        val vipKind = UserInfoManger.instance.userInfo?.vip_kind ?: 0
        // 年龄筛选需要会员，否则跳转购买页
        if (vipKind < 10) {
            activity?.let { act ->
                act.startActivity(Intent(act, VipPurchaseActivity::class.java).putExtras("vip_source" to "age_filter"))
            }
            return
        }
        val picker = LinkagePicker(requireActivity())
        picker.setTitle("选择年龄")
        picker.setData(AgeLinkageProvider())
        // The defaults use the same text the pick handler parses back: an age such as "25岁", or
        // "不限" for no limit.
        picker.setDefaultValue(if (min == -1) "不限" else "${min}岁", if (max != -1) "${max}岁" else "不限", null)
        picker.setOnLinkagePickedListener { first, second, third ->
            val minText = first as String
            val maxText = second as String
            // 带“岁”的选项解析为年龄，“不限”记为 -1
            val pickedMin = if (minText.contains("岁")) minText.replace("岁", "").toInt() else -1
            val pickedMax = if (maxText.contains("岁")) maxText.replace("岁", "").toInt() else -1
            onPicked(pickedMin, pickedMax)
        }
        picker.show()
    }
}
