package com.valrato.hole.ui.fragment

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.valrato.hole.MyApplication
import com.valrato.hole.R
import com.valrato.hole.adapter.BaseFrgStatePagerAdapter
import com.valrato.hole.base.BaseVMFragment
import com.valrato.hole.entity.userCollect.UserCollectCategoryEntity
import com.valrato.hole.entity.wine.WineCabinetEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.invisible
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.sign
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.valrato.hole.ui.activity.userCollect.NewUserCollectListFragment
import com.valrato.hole.ui.activity.userCollect.createNewUserCollectListFragment
import com.valrato.hole.ui.dialog.MyDialogs
import com.valrato.hole.ui.dialog.PermissionTipsDialog
import com.valrato.hole.utils.AppSDK
import com.valrato.hole.utils.JavaHelper
import com.valrato.hole.utils.getSpValue
import com.valrato.hole.utils.putSpValue
import com.valrato.hole.viewmodel.UserCollectTabViewModel
import com.google.android.material.tabs.TabLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.permissionx.guolindev.PermissionX
import com.tencent.mm.opensdk.utils.Log
import com.youth.banner.Banner

class UserCollectTabFragment : BaseVMFragment<UserCollectTabViewModel>() {
    var selectedTabPosition = 0
    private var permissionTipsDialog: PermissionTipsDialog? = null
    private var mLocationClient: AMapLocationClient? = null
    private var tabReceiver: BroadcastReceiver? = null

    var subscribedUnreadCountTextView: TextView? = null

    override fun layoutId(): Int {
        return R.layout.fragment_user_collect_tab
    }


    override fun initView(savedInstanceState: Bundle?) {


        val mReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                when (intent?.action) {
                    "ON_TAB_ITEM_DID_CLICK_USER_COLLECT" -> {
                        this@UserCollectTabFragment.viewPagerAdapter?.let { adapter ->
                            val current = adapter.fragmentMap[selectedTabPosition]
                            if (current is NewUserCollectListFragment) {
                                current.refreshWithoutLoading()
                            }
                        }
                        // The unread result refreshes only the first tab's badge, so it is fetched
                        // only while another tab is showing.
                        if (selectedTabPosition != 0) {
                            mViewModel.userCollectUnread()
                        }

                        // Categories are fetched again if they never loaded or came back empty,
                        // because initTab returns early on an empty list.
                        if (viewPagerAdapter == null || viewPagerAdapter!!.categories.isEmpty()) {
                            initData()
                        }

                        loadLocation()
                    }

                    "ON_APP_BACKGROUNDED" -> {
                        // An in-flight fix is stopped when the app goes to the background.
                        mLocationClient?.stopLocation()
                    }
                }
            }
        }

        val intentFilter = IntentFilter().apply {
            addAction("ON_TAB_ITEM_DID_CLICK_USER_COLLECT")
            addAction("ON_APP_BACKGROUNDED")
        }

        tabReceiver = mReceiver
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(mReceiver, intentFilter)
    }

    override fun onViewClick() {
    }

    override fun initData() {
        mViewModel.userCollectCategory(
            basePostBody().apply { sign() },
            true
        )
    }

    override fun onDestroyView() {
        tabReceiver?.let { LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it) }
        tabReceiver = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The client is stopped before it is destroyed, and the permission dialog is dismissed so
        // it does not outlive the fragment.
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        permissionTipsDialog?.dismiss()
    }

    fun setBanner(bannerBean: List<WineCabinetEntity.BannerEntity>?) {
        // A null banner list leaves the banner view untouched.
        if (bannerBean != null) {
            requireView().findViewById<Banner<*, *>>(R.id.banner).visible()
            requireView().findViewById<Banner<*, *>>(R.id.banner)
                .addBannerLifecycleObserver(this.viewLifecycleOwner)
            JavaHelper.WineCabinetBanner(requireView().findViewById<Banner<*, *>>(R.id.banner), bannerBean) {
                it?.let {
                    AppSDK.openUrl(it.link)
                }
            }
        }

    }

    override fun registerVMObserve() {
        mViewModel.mUserCollectCategory.observe(this) {
            it.parseResult(
                {
                    it?.apply {
                        this@UserCollectTabFragment.initTab(it.collect_category)
                        this@UserCollectTabFragment.setBanner(it.banner)
                    }
                },
                { msg, code ->
                    if (code != 10)
                        requireContext().toast(msg)
                }
            )
        }
        mViewModel.mUserCollectUnread.observe(this) {
            it.parseResult(
                {
                    it?.apply {
                        if (it.unread_count > 0) {
                            // Counts above 99 show as "99+", for example 150 shows "99+". A count
                            // of zero or less hides the badge with invisible(), so its space stays
                            // in the layout.
                            if (it.unread_count > 99) {
                                subscribedUnreadCountTextView?.let { it1 -> it1.text = "99+" }
                            } else {
                                subscribedUnreadCountTextView?.let { it1 ->
                                    it1.text = it.unread_count.toString()
                                }
                            }
                            subscribedUnreadCountTextView?.let { it1 -> it1.visible() }

                        } else {
                            subscribedUnreadCountTextView?.let { it1 -> it1.invisible() }

                        }
                    }
                },
                { msg, code ->
                }
            )
        }

    }


    private var viewPagerAdapter: InnerAdapter? = null


    fun initTab(categorys: List<UserCollectCategoryEntity>?) {
        if (categorys.isNullOrEmpty()) return
        viewPagerAdapter = InnerAdapter(categorys, childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.my_view_page).adapter = viewPagerAdapter
        // With a limit of 20, pages up to 20 positions either side of the current one are kept
        // alive instead of being rebuilt on swipe.
        requireView().findViewById<ViewPager>(R.id.my_view_page).offscreenPageLimit = 20

        val tabs = arrayListOf<String>()

        // The server's select flag only picks the starting tab on the first build; on later
        // rebuilds the user's current tab is kept.
        val hadTabs = requireView().findViewById<TabLayout>(R.id.tab_layout).tabCount > 0
        requireView().findViewById<TabLayout>(R.id.tab_layout).removeAllTabs()

        var totalUnreadCount = 0

        categorys.forEachIndexed { index, it ->

            totalUnreadCount += it.unread_count

            val tab = requireView().findViewById<TabLayout>(R.id.tab_layout).newTab()
            val view =
                LayoutInflater.from(requireContext())
                    .inflate(R.layout.user_collect_tabfrg_type_tab_item, null)
            view.findViewById<TextView>(R.id.tab_item_tv).text = it.title

            val redPointTextView = view.findViewById<TextView>(R.id.red_point_tv)
            // The per-tab badge uses the same rule: above 99 shows "99+", zero or less is hidden
            // but keeps its space.
            if (it.unread_count > 0) {
                if (it.unread_count > 99) {
                    redPointTextView.text = "99+"
                } else {
                    redPointTextView.text = it.unread_count.toString()

                }
                redPointTextView.visible()
            } else {
                redPointTextView.invisible()
            }
            // Only the first tab's badge is kept, because the unread-count response updates that
            // badge alone.
            if (index == 0) {
                subscribedUnreadCountTextView = view.findViewById<TextView>(R.id.red_point_tv)
            }
            // A category with select == 1 marks the starting tab.
            if (it.select == 1 && !hadTabs) {
                selectedTabPosition = index
            }

            tabs.add(it.title)

            tab.customView = view
            requireView().findViewById<TabLayout>(R.id.tab_layout).addTab(tab)
        }

        // This posts the sum of every category's unread count, for example 3 + 5 = 8, on the bus
        // for other screens to use.
        LiveEventBus.get("refresh_user_collect_tab_unread_count", Int::class.javaObjectType)
            .post(totalUnreadCount)

        viewPagerAdapter?.setData(tabs)

        requireView().findViewById<TabLayout>(R.id.tab_layout)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    val textTab = tab.customView?.findViewById<TextView>(R.id.tab_item_tv)
                    textTab?.textSize = 18f

                    textTab?.setTextColor(Color.WHITE)

                    tab.customView?.findViewById<ImageView>(R.id.bottom_tag_iv)?.visible()

                    requireView().findViewById<ViewPager>(R.id.my_view_page)
                        .setCurrentItem(tab.position, true)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    val textTab = tab.customView?.findViewById<TextView>(R.id.tab_item_tv)
                    textTab?.textSize = 14f
                    textTab?.setTextColor(textTab.resources.getColor(R.color.color_b3b3b3))
                    tab.customView?.findViewById<ImageView>(R.id.bottom_tag_iv)?.invisible()
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {}
            })
        requireView().findViewById<ViewPager>(R.id.my_view_page).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                requireView().findViewById<TabLayout>(R.id.tab_layout)
                    .selectTab(requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(position))
                selectedTabPosition = position
                viewPagerAdapter?.let { adapter ->
                    val current = adapter.fragmentMap[selectedTabPosition]
                    if (current is NewUserCollectListFragment) {
                        current.refreshWithoutLoading()
                    }
                }
            }
        })


        // A reload can return fewer categories than before, so an index past the end falls back to
        // the first tab.
        if (selectedTabPosition >= requireView().findViewById<TabLayout>(R.id.tab_layout).tabCount) {
            selectedTabPosition = 0
        }

        // Selecting the tab fires onTabSelected, which also moves the ViewPager to that page.
        requireView().findViewById<TabLayout>(R.id.tab_layout)
            .selectTab(requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(selectedTabPosition))

    }

    private var isLocationRejected = false

    private fun loadLocation() {
        // A detached fragment has no context, so nothing runs.
        val ctx = context ?: return
        // Location is never requested or started while the app is in the background.
        if(!MyApplication.isForeground){
            return
        }

        val fine =
            ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION)
        if (fine == PackageManager.PERMISSION_GRANTED) {
            startLocation()
            return
        }

        // Once the prompt has been shown and the system no longer offers a rationale, asking again
        // would show nothing, so location is skipped.
        if (getSpValue("SaveSpKey", "has_show_location_permission", false)
            && !ActivityCompat.shouldShowRequestPermissionRationale(
                requireActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            getBarWaitingSeatListWithLocation()
            return
        }

        // This flag lives only as long as this fragment instance, so a new instance may ask again,
        // subject to the 6-hour throttle.
        if (isLocationRejected) {
            getBarWaitingSeatListWithLocation()
            return
        }


        // Asking is throttled to once per 6 hours: 6 * 60 * 60 * 1000 = 21,600,000 ms since the
        // stored timestamp, and a missing timestamp of 0 never throttles.
        if (System.currentTimeMillis() - getSpValue<Long>(
                "SaveSpKey",
                "permission_access_fine_location_check",
                0L
            ) < 6 * 60 * 60 * 1000
        ) {
            getBarWaitingSeatListWithLocation()
            return
        }

        // The timestamp is saved before the dialog appears, so a dismissed or denied request still
        // starts the 6-hour wait.
        putSpValue("SaveSpKey", "permission_access_fine_location_check", System.currentTimeMillis())

        permissionTipsDialog =
            PermissionTipsDialog("权限使用说明", "申请获取此设备的位置信息权限，用于发现你附近的TA")
        permissionTipsDialog?.show(parentFragmentManager, "")

        PermissionX.init(this).permissions(
            Manifest.permission.ACCESS_FINE_LOCATION,//定位
        ).request { _, _, _ ->
            putSpValue("SaveSpKey", "has_show_location_permission", true)

            permissionTipsDialog?.dismiss()
            val c = ContextCompat.checkSelfPermission(
                ctx,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            if (c == PackageManager.PERMISSION_GRANTED) {
                startLocation()
                return@request
            } else {
                isLocationRejected = true
                MyDialogs(requireActivity()).show(
                    "无法获取定位",
                    "在小酒馆中无法给你推荐附近的用户，我们将改为为你推荐精选用户",
                    null,
                    null,
                    "OK",
                    null
                )
                getBarWaitingSeatListWithLocation()
            }
        }
    }

    private fun startLocation() {
        // Location is never started until the user has agreed to the protocol; until then this
        // falls through to the no-op path.
        if (getSpValue("SaveSpKey", "has_agree_protocol", false) != true) {
            getBarWaitingSeatListWithLocation()
            return
        }
        // The AMap privacy calls run before the client is built, because building it can throw,
        // and any failure is handled by the null check below.
        AMapLocationClient.updatePrivacyShow(requireActivity(), true, true)
        AMapLocationClient.updatePrivacyAgree(requireActivity(), true)
        mLocationClient?.onDestroy()
        mLocationClient = null
        try {
            mLocationClient = AMapLocationClient(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (mLocationClient == null) {
            getBarWaitingSeatListWithLocation()
            return
        }
        mLocationClient?.setLocationListener(locationListener)
        val mLocationOption = AMapLocationClientOption()
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        // A single fix is requested with a 60,000 ms network timeout; the listener stops the
        // client after any result.
        mLocationOption.setOnceLocation(true)
        mLocationOption.setNeedAddress(true)
        mLocationOption.setHttpTimeOut((60 * 1000).toLong())
        mLocationClient?.setLocationOption(mLocationOption)
        mLocationClient?.startLocation()
    }


    private val locationListener = AMapLocationListener { location ->
        if (null != location) {
            if (location.errorCode == 0) {
                val lat = location.latitude
                val lon = location.longitude
                getBarWaitingSeatListWithLocation(lat, lon)
            } else {
                //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息
                getBarWaitingSeatListWithLocation()
                Log.e(
                    "AMapLocation",
                    "定位失败，错误码：" + location.errorCode + ", 信息：" + location.errorInfo
                )
                toast("定位失败：" + location.errorCode)
            }

            // Stopping runs after both success and failure, so the once-mode client does not stay
            // active.
            mLocationClient?.stopLocation()
        }
    }

    /**
     * This only uploads when both coordinates are present, so the failure and denial paths call it
     * with no arguments and nothing is sent.
     */
    private fun getBarWaitingSeatListWithLocation(
        lat: Double? = null,
        lon: Double? = null
    ) {
        if (lat != null && lon != null) {
            mViewModel.uploadLocation(basePostBody().apply {
                this["lat"] = lat
                this["lng"] = lon
            })
        }
    }




    private class InnerAdapter(
        val categories: List<UserCollectCategoryEntity>,
        fm: FragmentManager
    ) :
        BaseFrgStatePagerAdapter<String>(fm) {

        /**
         * Fragments are cached by position so the receiver and the page listener can refresh the
         * live page, and getItem returns the cached one instead of creating a duplicate.
         */
        var fragmentMap = mutableMapOf<Int, NewUserCollectListFragment>()

        override fun getItem(position: Int): androidx.fragment.app.Fragment {
            fragmentMap[position]?.let {
                return it
            }
            // is_collect is treated as true only when it equals 1; any other value becomes false.
            return createNewUserCollectListFragment(
                categories[position].collect_category_id,
                categories[position].is_collect == 1,
                type = categories[position].type
            )
                .also {
                    fragmentMap[position] = it
                }
        }


        override fun getPageTitle(position: Int): String {
            return getItemData(position)
        }
    }


}
