/*
 * Shows a grouped list of discovery entries with a promo banner, and refreshes each entry's
 * online-user count. The data takes this path: the view model's tab config fills the adapter, and
 * that triggers one count request per row. A local broadcast for a tab click restarts the flow. It
 * runs loadLocation, which decides between a permission prompt, an AMap single fix, or a fallback,
 * and it refetches the config. A successful fix uploads coordinates, and the upload response,
 * success or failure, refreshes the counts again. The location client, the rejection flag and
 * several shared-preference keys are shared across these steps.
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
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.MyApplication
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMFragment
import com.valrato.hole.entity.ColdOpenAppConfigEntity
import com.valrato.hole.entity.DiscoverTabConfigEntity
import com.valrato.hole.entity.OnlineUsersCountStringEntity
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.request
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient
import com.valrato.hole.ui.activity.userCollect.DiscoverUserListActivity
import com.valrato.hole.ui.dialog.MyDialogs
import com.valrato.hole.ui.dialog.PermissionTipsDialog
import com.valrato.hole.utils.AppSDK
import com.valrato.hole.utils.JavaHelper
import com.valrato.hole.utils.getSpValue
import com.valrato.hole.utils.putSpValue
import com.valrato.hole.viewmodel.UserCollectTabViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.permissionx.guolindev.PermissionX
import com.tencent.mm.opensdk.utils.Log
import com.wuyr.activitymessenger.putExtras
import com.youth.banner.Banner

class VipClubTabFragment : BaseVMFragment<UserCollectTabViewModel>() {

    /**
     * Shared by the RecyclerView, the click handler and refreshOnlineCount, which reads
     * adapter.data directly.
     */
    private val adapter by lazy { UserDiscoverListAdapter() }
    /**
     * Set only after a denial inside the permission callback, and never cleared, so this fragment
     * instance stops prompting until it is recreated.
     */
    private var isLocationRejected = false
    /**
     * Kept as a field so the permission callback and onDestroy can dismiss the same dialog.
     */
    private var permissionTipsDialog: PermissionTipsDialog? = null
    /**
     * Holds the exact receiver instance so onDestroyView can unregister it.
     */
    private var tabReceiver: BroadcastReceiver? = null
    override fun layoutId(): Int {
        return R.layout.fragment_user_collect_tab
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Registered each time the view is created and removed in onDestroyView, so at most one
        // receiver is live per view.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    when (intent?.action) {
                        "ON_TAB_ITEM_DID_CLICK_USER_COLLECT" -> {
                            // The location flow and the config refetch start independently;
                            // neither waits for the other.
                            loadLocation()
                            mViewModel.findTabConfig(basePostBody())
                        }
                        "ON_APP_BACKGROUNDED" -> {
                            // Stops a fix that is still in progress; startLocation later destroys
                            // this client and builds a new one anyway.
                            mLocationClient?.stopLocation()
                        }
                    }
                }
            }.also { tabReceiver = it }, IntentFilter().apply {
                addAction("ON_TAB_ITEM_DID_CLICK_USER_COLLECT")
                addAction("ON_APP_BACKGROUNDED")
            }
        )
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.ry)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
    }

    override fun initData() {
        // The banner is set from the cached config right away and again when the config event
        // fires, so it appears whether the config is already loaded or arrives later.
        mViewModel.findTabConfig(basePostBody())
        setBanner(AppSDK.coldOpenAppConfig?.find_tab_banners)
        LiveEventBus.get("get_cold_open_app_config", ColdOpenAppConfigEntity::class.java)
            .observe(this, Observer {
                setBanner(AppSDK.coldOpenAppConfig?.find_tab_banners)
            })
    }

    override fun registerVMObserve() {
        mViewModel.mDiscoverTabConfigEntity.observe(this) {
            it.parseResult({ result ->
                adapter.setList(result?.groups?.flatMap { group -> listOf(DiscoverTabConfigEntity.Item(title = group.group_name, type = 0)) + group.items })
                refreshOnlineCount()
            }, { _, _ -> })
        }
        mViewModel.mUploadLocationInfo.observe(this) {
            // Counts are refreshed on both outcomes, so a rejected location upload still updates
            // the rows.
            it.parseResult({
                refreshOnlineCount()
            }, { _, _ ->
                refreshOnlineCount()
            })
        }
    }

    override fun onResume() {
        super.onResume()
    }
    override fun onViewClick() {
        // Only type-1 rows navigate; header rows ignore clicks.
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            if(item.type == 1){ // 搜索跳转
                activity?.let {
                    it.startActivity(
                        Intent(it, DiscoverUserListActivity::class.java).putExtras(
                            "title" to item.title,
                            "find_type" to item.find_type,
                            "query" to item.find_query,
                        )
                    )
                }
            }
        }
    }


    /**
     * Checks run in a fixed order: a granted permission starts a fix, then "never ask again", then
     * an earlier denial, then the six-hour throttle; only after all of these is the user prompted.
     */
    private fun loadLocation() {
        val context = context ?: return
        // Skips all location work while the app is not in the foreground.
        if (!MyApplication.isForeground) return

        val locationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
        if (locationPermission == PackageManager.PERMISSION_GRANTED) {
            startLocation()
            return
        }

        // 用户拒绝过，不再询问
        if (getSpValue("SaveSpKey", "has_show_location_permission", false) &&
            !ActivityCompat.shouldShowRequestPermissionRationale(
                requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            getBarWaitingSeatListWithLocation()
            return
        }

        // A denial earlier in this fragment's life suppresses further prompts.
        if (isLocationRejected) {
            getBarWaitingSeatListWithLocation()
            return
        }

        // 6*60*60*1000 = 21,600,000 ms, i.e. six hours. With a last prompt at T, a call at T+5h
        // falls back and a call at T+7h prompts. The default 0L lets the first call through.
        val lastCheckTime = getSpValue("SaveSpKey", "permission_access_fine_location_check", 0L)
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastCheckTime< 6 * 60 * 60 * 1000L) {
            getBarWaitingSeatListWithLocation()
            return
        }
        // Written before the prompt is shown, so repeated tab clicks while it is open fall into
        // the throttle branch instead of prompting again.
        putSpValue("SaveSpKey", "permission_access_fine_location_check", System.currentTimeMillis())

        // The explanation dialog sits on top while the system prompt is shown, and the request
        // callback dismisses it.
        permissionTipsDialog = PermissionTipsDialog("权限使用说明", "申请获取此设备的位置信息权限，用于发现你附近的TA")
        permissionTipsDialog!!.show(parentFragmentManager, "")

        // 权限请求回调
        PermissionX.init(this)
            .permissions(Manifest.permission.ACCESS_FINE_LOCATION)
            .request { _, _, _ ->
                putSpValue("SaveSpKey", "has_show_location_permission", true)
                // The flag is set whatever the answer, which enables the "never ask again" branch
                // once the system stops offering a rationale.
                permissionTipsDialog?.dismiss()

                // 再次验证权限状态
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED) {
                    startLocation()
                } else {
                    // The permission is re-read from the system instead of from the callback
                    // arguments, and a denial here also marks the fragment as rejected.
                    isLocationRejected = true

                    MyDialogs(requireActivity()).show(  "无法获取定位", "在天天聊天中无法给你推荐附近的用户，我们将改为为你推荐精选用户", null, null, "OK", null)

                    getBarWaitingSeatListWithLocation()

                }
            }
    }

    private var mLocationClient: AMapLocationClient? = null
    /**
     * An errorCode of 0 is a successful fix whose coordinates are uploaded; any other code is
     * logged and toasted. The client is stopped in both cases.
     */
    private val locationListener = AMapLocationListener { location ->
        location?.let { aMapLocation ->
            if (aMapLocation.errorCode == 0) {
                val latitude = aMapLocation.latitude
                val longitude = aMapLocation.longitude
                getBarWaitingSeatListWithLocation(latitude, longitude)
            } else {
                getBarWaitingSeatListWithLocation()
                Log.e("AMapLocation", "定位失败，错误码：${aMapLocation.errorCode}, 信息：${aMapLocation.errorInfo}")
                toast( "定位失败：" + aMapLocation.errorCode)
            }
            // 停止定位
            mLocationClient?.stopLocation()
        }
    }


    private fun startLocation() {
        // No location work runs until has_agree_protocol is true in preferences.
        if (getSpValue("SaveSpKey", "has_agree_protocol", false) != true) {
            getBarWaitingSeatListWithLocation()
            return
        }
        // 更新隐私合规
        AMapLocationClient.updatePrivacyShow(requireActivity(), true, true)
        AMapLocationClient.updatePrivacyAgree(requireActivity(), true)

        // 初始化定位
        mLocationClient?.onDestroy()
        mLocationClient = null
        try {
            // If the constructor throws, the client stays null and the fallback path below runs.
            mLocationClient = AMapLocationClient(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (mLocationClient == null) {
            getBarWaitingSeatListWithLocation()
            return
        }
        // 设置定位监听
        mLocationClient!!.setLocationListener(locationListener)

        // 配置定位参数
        val option = AMapLocationClientOption().apply {
            // High accuracy, a single fix, an address lookup, and a 60,000 ms (60 s) HTTP timeout.
            setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            setOnceLocation(true)
            setNeedAddress(true)
            setHttpTimeOut(60000L)
        }
        mLocationClient!!.setLocationOption(option)

        // 启动定位
        mLocationClient!!.startLocation()
    }

    /**
     * Uploads only when both coordinates are non-null. The no-argument fallback calls send
     * nothing, so the rows keep the counts from the config-driven refresh.
     */
    private fun getBarWaitingSeatListWithLocation(latitude: Double? = null, longitude: Double? = null) {
        if (latitude != null && longitude != null) {
            mViewModel.uploadLocation(basePostBody().apply {
                put("lat", latitude)
                put("lng", longitude)
            })
        }
    }

    override fun onDestroyView() {
        // Unregistered before super, while requireContext still returns the host.
        tabReceiver?.let { LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it) }
        tabReceiver = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the location client and any open permission dialog when the fragment itself is
        // destroyed.
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        permissionTipsDialog?.dismiss()
    }


    /**
     * Sends one request for every entry in adapter.data, headers included, using that entry's
     * find_type and find_query. Each request gets its own LiveData tied to the fragment lifecycle.
     * On success the entry's online_str is set, with a null count becoming an empty string, and
     * only that row is redrawn. Failures leave the text as it was.
     */
    fun refreshOnlineCount(){
        adapter.data.forEach {item->
            val data = MutableLiveData<ApiResponse<OnlineUsersCountStringEntity>>()
            data.observe(this, Observer {
                it.parseResult({ result ->
                    item.online_str = result?.count_str ?: ""
                    adapter.notifyItemChanged(adapter.getItemPosition(item))
                }, { _, _ -> })
            })
            mViewModel.request({
                HttpRequestClient.api.getUserCountStrByQuery(baseHeaderMap(), basePostBody().apply {
                    put("find_type", item.find_type)
                    put("query", item.find_query)
                }.toRequestBody())
            }, data, false, true)
        }
    }

    /**
     * A null list returns without touching the banner. Otherwise the banner is made visible and
     * tied to the view lifecycle, and a clicked item opens its click_url while a null item is
     * ignored.
     */
    private fun setBanner(bannerList: List<ColdOpenAppConfigEntity.BannerItem>?) {
        if(bannerList == null) return
        requireView().findViewById<Banner<*, *>>(R.id.banner).visible()
        requireView().findViewById<Banner<*, *>>(R.id.banner).addBannerLifecycleObserver(this.viewLifecycleOwner)
        JavaHelper.WineCabinetBanner(requireView().findViewById<Banner<*, *>>(R.id.banner), bannerList) { data ->
            if (data == null) return@WineCabinetBanner
            AppSDK.openUrl(data.click_url)
        }
    }

    /**
     * View type 0 uses the group header layout and view type 1 uses the entry row layout.
     */
    class UserDiscoverListAdapter() :
        BaseMultiItemQuickAdapter<DiscoverTabConfigEntity.Item, BaseViewHolder>(null) {
        init {
            addItemType(0, R.layout.rv_iv_user_discover_title)
            addItemType(1, R.layout.rv_iv_user_discover_item)
        }
        override fun convert(holder: BaseViewHolder, item: DiscoverTabConfigEntity.Item) {
            if(holder.itemViewType == 0){
                holder.setText(R.id.tv_title, item.title)
            }else{
                holder.setText(R.id.tv_title, item.title)

                // Both tags are hidden first because holders are reused. extra_tag takes
                // precedence over extra_des, so at most one tag is shown.
                holder.setGone(R.id.tv_tag, true)
                holder.setGone(R.id.tv_tag2, true)

                if (!item.extra_tag.isNullOrEmpty()) {
                    holder.setGone(R.id.tv_tag, false)
                    holder.setText(R.id.tv_tag, item.extra_tag)
                }else if (!item.extra_des.isNullOrEmpty()) {
                    holder.setGone(R.id.tv_tag2, false)
                    holder.setText(R.id.tv_tag2, item.extra_des)
                }

                // online_str stays empty until refreshOnlineCount fills it and redraws the row.
                holder.setText(R.id.tv_right, item.online_str)
                Glide.with(context).load(item.icon).into(holder.itemView.findViewById<ImageView>(R.id.iv_icon))
            }
        }
    }
}
