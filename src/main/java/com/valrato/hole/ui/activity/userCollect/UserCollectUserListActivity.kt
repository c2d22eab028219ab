/*
 * Lists the members of one collect group, the meet or visit-me user lists, or code-search results,
 * the mode coming from intent extras. loadData turns the current filters (nearby tab, age range,
 * and for groups the page and last_id) into a POST body for one of three view-model requests;
 * registerVMObserve hands each result to UserCollectInfoObserver or to other result actions.
 * refreshUI clears info, sets currentPage to 1 and reloads, so every tab, age or VIP change
 * restarts paging. Picking nearby may ask for fine location, take one AMap fix and upload it; a
 * successful upload calls refreshUI again.
 */
package com.valrato.hole.ui.activity.userCollect

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.valrato.hole.MyApplication
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.entity.userCollect.UserCollectInfoEntity
import com.valrato.hole.entity.userCollect.UserCollectUserEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.commonEmptyView
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.activity.user.PersonalInfoActivity
import com.valrato.hole.ui.activity.vip.VipPurchaseActivity
import com.valrato.hole.ui.dialog.MyDialogs
import com.valrato.hole.ui.dialog.PermissionTipsDialog
import com.valrato.hole.utils.getSpValue
import com.valrato.hole.utils.putSpValue
import com.valrato.hole.viewmodel.UserCollectTabViewModel
import com.github.gzuliyujiang.wheelpicker.LinkagePicker
import com.jeremyliao.liveeventbus.LiveEventBus
import com.noober.background.view.BLTextView
import com.noober.background.view.BLView
import com.permissionx.guolindev.PermissionX
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.mm.opensdk.utils.Log
import com.tencent.qcloud.tuikit.tuigroup.component.BottomSelectSheet
import com.wuyr.activitymessenger.startActivity

/**
 * Preference key under "SaveSpKey" that is set to 1 once the nearby VIP prompt has been shown, so
 * the nearby tab shows that prompt at most once while the stored value remains.
 */
internal const val didShowNearbyAlertKey: String = "didShowNearbyAlertKey"

class UserCollectUserListActivity : BaseVMActivity<UserCollectTabViewModel>() {
    /**
     * Public because UserCollectInfoObserver sets its hiIcon, isUseEmpty and list directly.
     */
    val userAdapter by lazy { UserCollectUserAdapter() }
    /**
     * Starts from the collect_group_id extra (0 when absent) and is overwritten by each group page
     * and each search result; it is sent with group loads, exit and share.
     */
    var collectGroupId: Int = 0
    private val collectTitle by lazy { intent.getStringExtra("collect_title") }
    private val isNearby by lazy { intent.getBooleanExtra("is_nearby", false) }
    private val needNearby by lazy { intent.getBooleanExtra("need_nearby", false) }
    /**
     * Public because UserCollectInfoObserver checks it when a page comes back empty.
     */
    val isSearch by lazy { intent.getBooleanExtra("is_search", false) }
    private val isMeetUsers by lazy { intent.getBooleanExtra("is_meet_users", false) }
    private val isVisitMeUsers by lazy { intent.getBooleanExtra("is_visit_me_users", false) }
    /**
     * Everything loaded since the last refreshUI, merged page by page by UserCollectInfoObserver.
     * Null means the next group request is a first page and carries no last_id.
     */
    var info: UserCollectInfoEntity? = null
    /**
     * The two values picked in the age picker; loadData turns them into numbers and sends them
     * only when both are set.
     */
    private var ageFirst: String? = null
    private var ageSecond: String? = null
    /**
     * Which tab is selected: true for nearby. Outside search mode it starts from the is_nearby
     * extra.
     */
    private var isNearbyPicked: Boolean = false

    /** 是否有预约权益 */
    private fun isSubscribeType(): Boolean {
        return info?.collect_type == "subscribe"
    }

    /** 是否有寻你权益 */
    fun isJoinType(): Boolean {
        // False while info is null, that is before the first page arrives and right after
        // refreshUI.
        return info?.collect_type == "join"
    }

    override fun layoutId(): Int {
        return R.layout.activity_user_collect_user_list
    }

    override fun showTitle(): Boolean {
        return false;
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.user_list_rv).run {
            layoutManager = LinearLayoutManager(context)
            adapter = userAdapter
            userAdapter.setEmptyView(commonEmptyView(context, this, "第1个加入的人，一定会被很多人撩到❤️❤️", R.drawable.user_collect_empty_img_nor))
        }
        // Off until a result arrives, so the empty picture is not shown over a list that is still
        // loading.
        userAdapter.isUseEmpty = false
        collectGroupId = intent.getIntExtra("collect_group_id", 0)
        findViewById<SmartRefreshLayout>(R.id.smartLayout).apply {

            // Load-more calls loadData, which reads currentPage and info.last_id as
            // UserCollectInfoObserver left them after the previous page.
            setOnLoadMoreListener {
                loadData()
            }
        }

        findViewById<FrameLayout>(R.id.share_free_ly).visible()
        findViewById<LinearLayout>(R.id.unlock_mask_ly).gone()
        findViewById<LinearLayout>(R.id.search_ly).gone()

        findViewById<ConstraintLayout>(R.id.top_banner_cl).gone()
        findViewById<View>(R.id.v_top_placeholder).gone()
        findViewById<FrameLayout>(R.id.fy_top_header).gone()
        findViewById<ImageView>(R.id.iv_more).gone()

        // Search mode turns off load-more and the tabs and makes no first load; the list fills
        // only after searchByKeyword. Other modes select the starting tab and load page 1 through
        // refreshUI.
        if (isSearch) {
            findViewById<FrameLayout>(R.id.share_free_ly).gone()
            findViewById<ImageView>(R.id.iv_more).gone()
            findViewById<BLTextView>(R.id.tv_title).text = collectTitle
            findViewById<LinearLayout>(R.id.search_ly).visible()
            findViewById<SmartRefreshLayout>(R.id.smartLayout).setEnableLoadMore(false)
            findViewById<LinearLayout>(R.id.ly_tab).gone()
        } else {
            findViewById<LinearLayout>(R.id.ly_tab).visible()
            isNearbyPicked = isNearby
            refreshUI()
        }
    }

    override fun initData() {
        // Only when the caller asks for nearby without opening on the nearby tab. isNearbyPicked
        // is not changed here, so a fix obtained this way is uploaded while the list remains
        // unfiltered.
        if (needNearby && !isNearby) {
            loadLocation()
        }
    }

    /**
     * Only the group branch of loadData sends it. UserCollectInfoObserver increases it after each
     * successful page and refreshUI puts it back to 1.
     */
    var currentPage = 1
    fun loadData() {
        // The meet and visit-me branches send neither page nor last_id, so every call for them
        // sends the same body for the same filters.
        if (isMeetUsers) {
            val params = basePostBody().apply {

                if (isNearbyPicked) {
                    set("is_nearby", 1)
                }

                if (!ageFirst.isNullOrEmpty() && !ageSecond.isNullOrEmpty()) {
                    // "不限" becomes -1; any other value must be digits once "岁" is removed, since
                    // toInt is applied. For example "20岁" and "不限" give age_range [20, -1].
                    val first = if (ageFirst == "不限") -1 else ageFirst!!.replace("岁", "").toInt()
                    val second = if (ageSecond == "不限") -1 else ageSecond!!.replace("岁", "").toInt()
                    set("age_range", listOf(first, second))
                }
            }
            mViewModel.meetUsers(params)
        }
        else if (isVisitMeUsers) {
            val params = basePostBody().apply {

                if (isNearbyPicked) {
                    set("is_nearby", 1)
                }
                if (!ageFirst.isNullOrEmpty() && !ageSecond.isNullOrEmpty()) {
                    val first = if (ageFirst == "不限") -1 else ageFirst!!.replace("岁", "").toInt()
                    val second = if (ageSecond == "不限") -1 else ageSecond!!.replace("岁", "").toInt()
                    set("age_range", listOf(first, second))
                }
            }
            mViewModel.visitMeUsers(params)
        }
        else {
            val params = basePostBody().apply {
                set("collect_group_id", collectGroupId)
                set("page", currentPage)
                // On the first page info is null, so last_id is left out; after that it comes from
                // the latest merged page.
                info?.also {
                    set("last_id", it.last_id)
                }

                if (isNearbyPicked) {
                    set("is_nearby", 1)
                }

                if (!ageFirst.isNullOrEmpty() && !ageSecond.isNullOrEmpty()) {
                    val first = if (ageFirst == "不限") -1 else ageFirst!!.replace("岁", "").toInt()
                    val second = if (ageSecond == "不限") -1 else ageSecond!!.replace("岁", "").toInt()
                    set("age_range", listOf(first, second))
                }
            }
            mViewModel.userCollectInfo(params)
        }

    }

    /**
     * The typed text is sent as m_code; the reply goes to the mUserCollectSearchInfo observer,
     * which replaces the list and the group id.
     */
    private fun searchByKeyword(key: String) {
        val params = basePostBody().apply {
            set("m_code", key)
        }
        mViewModel.userCollectSearch(params)
    }


    /**
     * Called on a tab switch, an age change, a VIP purchase event and a successful location
     * upload. #FFFFFF plus a visible bar marks the selected tab, #B3B3B3 without a bar marks the
     * other; the reload starts again from page 1.
     */
    fun refreshUI() {
        info = null
        currentPage = 1
        if (isNearbyPicked) {
            findViewById<TextView>(R.id.tv_tool_nearby).setTextColor(Color.parseColor("#FFFFFF"))
            findViewById<BLView>(R.id.v_bar_nearby).visible()
            findViewById<TextView>(R.id.tv_tool_last).setTextColor(Color.parseColor("#B3B3B3"))
            findViewById<BLView>(R.id.v_bar_last).gone()
        }
        else {
            findViewById<TextView>(R.id.tv_tool_nearby).setTextColor(Color.parseColor("#B3B3B3"))
            findViewById<BLView>(R.id.v_bar_nearby).gone()
            findViewById<TextView>(R.id.tv_tool_last).setTextColor(Color.parseColor("#FFFFFF"))
            findViewById<BLView>(R.id.v_bar_last).visible()
        }
        return loadData()
    }

    override fun onViewClick() {
        findViewById<TextView>(R.id.search_tv).clickNoRepeat {
            // Only a completely empty field is refused; text made only of spaces is sent as it is.
            if (findViewById<EditText>(R.id.search_et).text.toString().isEmpty()) {
                return@clickNoRepeat toast("请输入一起鸭小酒馆的秘密代码")
            }
            searchByKeyword(findViewById<EditText>(R.id.search_et).text.toString())
        }

        findViewById<TextView>(R.id.tv_tool_last).clickNoRepeat {
            isNearbyPicked = false
            refreshUI()
        }

        findViewById<TextView>(R.id.tv_tool_nearby).clickNoRepeat {
            // The prompt appears only if it was never stored as shown and the user's vip_kind is
            // below 10, a missing user counting as 0.
            if (
                    (getSpValue("SaveSpKey", didShowNearbyAlertKey, 0) != 1)
                    &&
                    (UserInfoManger.instance.userInfo?.vip_kind?:0 < 10)
            ) {
                val vipKind = UserInfoManger.instance.userInfo?.vip_kind ?: 0

                if (vipKind < 10) {
                    // vip_kind 1 gets the "升级" wording and every other kind below 10 gets "开通",
                    // used in both the title and the confirm button.
                    val alertStr = if (vipKind == 1) "升级" else "开通"
                    MyDialogs(this).show(alertStr + "钻石会员","和附近的人随时畅聊\n畅享小酒馆所有特权\n是小酒馆最尊贵的人\n",  "下次", null,  alertStr) {
                        startActivity<VipPurchaseActivity>(
                                "need_vip_kind" to 10,
                                "vip_source" to "jingxuan_alert",
                                "vip_item_name" to "nearby_chat"
                        )
                    }

                    // Stored as soon as the dialog is shown, whichever button is pressed
                    // afterwards.
                    putSpValue("SaveSpKey", didShowNearbyAlertKey, 1)
                }
            }

            // The dialog does not stop the switch: the nearby list loads at once, and loadLocation
            // may later upload a fix that reloads it again.
            isNearbyPicked = true
            refreshUI()
            loadLocation()
        }
         findViewById<LinearLayout>(R.id.ly_age).clickNoRepeat {
            LinkagePicker(this).apply {
                setTitle("选择年龄区间")

                setData(AgeLinkageProvider())
                setOnLinkagePickedListener { first, second, third ->
                    val vipKind = UserInfoManger.instance.userInfo?.vip_kind ?: 0
                    // A user with vip_kind below 10 is sent to the purchase screen and the pick is
                    // discarded, leaving the filter unchanged.
                    if (vipKind < 10) {
                        startActivity<VipPurchaseActivity>(
                                "need_vip_kind" to 10,
                                "vip_source" to "users_fliter_age",
                                "vip_item_name" to "match_condition"
                        )
                        return@setOnLinkagePickedListener
                    }
                    // The label is always updated, but the list reloads only when either bound
                    // differs from the stored one.
                    var isDifferent = false
                    if (ageFirst != first || ageSecond != second) {
                        isDifferent = true
                    }

                    // The picker's values are taken as Strings here and become the inputs that
                    // loadData parses.
                    ageFirst = first as String
                    ageSecond = second as String
                    this@UserCollectUserListActivity.findViewById<TextView>(R.id.tv_tool_age).text = "$first - $second"
                    if (isDifferent) {
                        refreshUI()
                    }
                }
                show()
            }
        }
        // The sheet has one entry; index 0 sends the exit request, and a success finishes the
        // activity through the mUserCollectExitInfo observer.
        findViewById<ImageView>(R.id.iv_more).clickNoRepeat {
            BottomSelectSheet(this).apply {
                setSelectList(mutableListOf("退出"))
                setOnClickListener {
                    if (it == 0) {
                        val params = basePostBody().apply {
                            set("collect_group_id", collectGroupId)
                        }
                        mViewModel.userCollectExit(params)
                    }
                }
            }.show()

        }

        userAdapter.setOnItemClickListener { adapter, view, position ->
            if (isVisitMeUsers || isMeetUsers) {
                val item = adapter.data[position] as UserCollectUserEntity
                startActivity<PersonalInfoActivity>("userId" to item.user_id.toString())
                return@setOnItemClickListener
            }
            // 需要会员才能查看时，先弹出开通提示
            info?.hi_button_data?.also { hiButton ->
                val userVipKind = UserInfoManger.instance.userInfo?.vip_kind ?: 0
                // A zero requirement never blocks. With hi_need_vip_kind 10 and a user of kind 1,
                // the dialog opens and the profile does not; its confirm button opens purchase
                // with the item's own source and item names.
                if (hiButton.hi_need_vip_kind > 0 && userVipKind < hiButton.hi_need_vip_kind) {
                    MyDialogs(this).show(hiButton.hi_vip_title,
                            hiButton.hi_vip_des, hiButton.hi_vip_left_button,
                            null, hiButton.hi_vip_right_button) {
                        startActivity<VipPurchaseActivity>(
                                "need_vip_kind" to hiButton.hi_need_vip_kind,
                                "vip_source" to hiButton.hi_vip_source,
                                "vip_item_name" to hiButton.hi_vip_item
                        )
                    }
                    return@setOnItemClickListener
                }
            }

            // 其他
            val item = adapter.data[position] as UserCollectUserEntity
            // Group members open with the group source and the current collectGroupId, which may
            // have been replaced by a later page or a search.
            startActivity<PersonalInfoActivity>(
                "userId" to item.user_id.toString(),
                "source" to "collect_subscribe",
                "from_collect_id" to collectGroupId
            )
        }

        findViewById<FrameLayout>(R.id.share_free_ly).clickNoRepeat {
            // The share request is sent only after the dialog's confirm button; its reply goes to
            // ShareResultAction.
            MyDialogs(this).show("分享有奖", "你的好友从你的分享进入后，你会随机获得10-100酒币的奖励", "下次", null, "分享") {
                val params = basePostBody().apply {
                    set("collect_group_id", collectGroupId)
                }
                mViewModel.userCollectShare(params)
            }
        }

        findViewById<ImageView>(R.id.title_back_btn).clickNoRepeat {
            finish()
        }

    }

    override fun registerVMObserve() {
        mViewModel.mUploadLocationInfo.observe(this) {
            // A successful location upload reloads from page 1; a failed upload is ignored and the
            // list stays as it was.
            it.parseResult({ refreshUI() }, { _, _ -> })
        }

        // Any VIP purchase success event reloads the list from page 1 while this screen is
        // observing.
        LiveEventBus.get("purchase_vip_success", Int::class.javaObjectType).observe(this) {
            refreshUI()
        }

        mViewModel.mUserCollectExitInfo.observe(this) { it.parseResult({ finish() }, { msg, _ -> toast(msg) }) }
        // A null success message is passed on as an empty string.
        mViewModel.mUserCollectJoinInfo.observe(this) { it.parseResult({ s -> JoinedToastAndRefreshAction(this)(s.orEmpty()) }, { msg, _ -> toast(msg) }) }
        mViewModel.mUserCollectSubscribeInfo.observe(this) { it.parseResult(SubscribeResultAction(this), { msg, _ -> toast(msg) }) }
        // Search results replace the list and the group id, and search has no paging.
        mViewModel.mUserCollectSearchInfo.observe(this) {
            it.parseResult({ result ->
                collectGroupId = result?.collect_group_id ?: 0
                userAdapter.isUseEmpty = true
                userAdapter.setList(result?.list)
            }, { msg, _ -> toast(msg) })
        }
        mViewModel.mUserCollectShareInfo.observe(this) {
            it.parseResult(ShareResultAction(this), { msg, _ -> toast(msg) })
        }

        mViewModel.mBarUserList.observe(this) {
            it.parseResult(BarUserListAction(this), { msg, _ ->
                findViewById<SmartRefreshLayout>(R.id.smartLayout).finishLoadMore()
                toast(msg)
            })
        }

        mViewModel.mUserCollectInfo.observe(this) {
            // UserCollectInfoObserver keeps the pages, the title, the header and the group's exit menu; currentPage moves
            // on only after a success, so a failed load-more asks for the same page again.
            it.parseResult({ result -> UserCollectInfoObserver(this)(result) }, { msg, _ ->
                findViewById<SmartRefreshLayout>(R.id.smartLayout).finishLoadMore()
                toast(msg)
            })
        }
    }

    /**
     * Set when the request made here ends without the permission; later loadLocation calls then
     * skip asking and load without location.
     */
    private var isLocationRejected = false

    /**
     * Explains the request while the system permission prompt is up, and is dismissed in the
     * request callback.
     */
    private var permissionTipsDialog: PermissionTipsDialog? = null
    /**
     * Steps in order: nothing happens in the background or when permission is already granted; if
     * the user was asked before and the system would not show a rationale, or the user denied it
     * in this activity, or the last ask was under six hours ago, the list loads without location.
     * Only otherwise is the permission requested.
     */
    private fun loadLocation() {
        if (!MyApplication.isForeground) return
        val context = this
        val permission = Manifest.permission.ACCESS_FINE_LOCATION
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) return

        val didShowAuthPermission = getSpValue("SaveSpKey", "has_show_location_permission", false) == true
        if (didShowAuthPermission && !ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
            return getBarWaitingSeatListWithLocation()
        }

        if (isLocationRejected) {
            return getBarWaitingSeatListWithLocation()
        }

        val checkKey = "permission_access_fine_location_check"
        val lastCheckTs = getSpValue("SaveSpKey", checkKey, 0L)
        // 6 × 3600 × 1000 = 21,600,000 ms; with the last ask 2 hours ago needCheck is false and no
        // request is made.
        val needCheck = System.currentTimeMillis() - lastCheckTs >= 6 * 3600 * 1000L // 6 hour

        if (!needCheck) {
            return getBarWaitingSeatListWithLocation()
        }

        // The time is stored before asking, so a prompt that is refused or dismissed still starts
        // the six-hour wait.
        putSpValue("SaveSpKey", checkKey, System.currentTimeMillis())

        permissionTipsDialog = PermissionTipsDialog("权限使用说明", "申请获取此设备的位置信息权限，用于发现你附近的TA").apply {
            show(this@UserCollectUserListActivity.supportFragmentManager, "")
        }

        PermissionX.init(this)
                .permissions(permission)
                .request { allGranted, grantedList, deniedList ->
                    putSpValue("SaveSpKey", "has_show_location_permission", true)
                    permissionTipsDialog?.dismiss()
                    // The permission is checked again directly instead of trusting allGranted;
                    // granted leads to one location fix, anything else shows a notice and loads
                    // without location.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        startLocation()
                    } else {
                        //调用失败的回调
                        isLocationRejected = true
                        MyDialogs(this).show("无法获取定位", "在小酒馆中无法给你推荐附近的用户，我们将改为为你推荐精选用户", null, null, "OK", null)

                        getBarWaitingSeatListWithLocation()
                    }
                }

    }

    /**
     * Stays uninitialized if the constructor below throws; startLocation and onDestroy both check
     * isInitialized before using it.
     */
    private lateinit var mLocationClient: AMapLocationClient

    private fun startLocation() {
        // Without a stored true for "has_agree_protocol" no location client is created and the
        // list loads without location.
        val didAgree = getSpValue("SaveSpKey", "has_agree_protocol", false)
        if (didAgree != true) {
            getBarWaitingSeatListWithLocation()
            return
        }
        // The privacy state is given to the AMap SDK before the client is built; a constructor
        // failure is caught and leads to a plain load.
        AMapLocationClient.updatePrivacyShow(this, true, true)
        AMapLocationClient.updatePrivacyAgree(this, true)
        // 初始化定位
        try {
            mLocationClient = AMapLocationClient(this)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        if (!::mLocationClient.isInitialized) {
            getBarWaitingSeatListWithLocation()
            return
        }
        mLocationClient.setLocationListener(locationListener)

        // 设置定位参数
        val locationOption = AMapLocationClientOption().apply {
            setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            setOnceLocation(true)
            setNeedAddress(true)
            setHttpTimeOut(60000)
        }

        mLocationClient.setLocationOption(locationOption)
        mLocationClient.startLocation()
    }

    /**
     * Built once on first use and shared by every startLocation call. Error code 0 uploads the
     * coordinates; any other code loads without location and shows the code. A null location is
     * ignored, so nothing is loaded.
     */
    private val locationListener by lazy {
        AMapLocationListener { location ->
            if (location != null) {
                if (location.errorCode == 0) {
                    // 定位成功，获取经纬度
                    val latitude = location.latitude
                    val longitude = location.longitude
                    getBarWaitingSeatListWithLocation(latitude, longitude)
                } else {
                    // 定位失败
                    getBarWaitingSeatListWithLocation()
                    Log.e("AMapLocation", "定位失败，错误码：${location.errorCode}, 信息：${location.errorInfo}")
                    toast("定位失败：${location.errorCode}")
                }
                mLocationClient.stopLocation() // 停止定位
            }
        }
    }

    /**
     * Without coordinates the list loads directly. With them the location is uploaded first, and
     * the list reloads from page 1 (refreshUI) only when mUploadLocationInfo reports success.
     */
    private fun getBarWaitingSeatListWithLocation(latitude: Double? = null, longitude: Double? = null) {
        if (latitude == null || longitude == null) {
            loadData()
            return
        }
        val params = basePostBody().apply {
            set("lat", latitude)
            set("lng", longitude)
        }
        mViewModel.uploadLocation(params)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The client is stopped and released only if startLocation managed to create it.
        if (::mLocationClient.isInitialized) {
            mLocationClient.stopLocation()
            mLocationClient.onDestroy()
        }
    }
}
