/*
 * Drives the current user's "mine" tab: profile header, notification badge, banner row, invite or
 * video-ad button, and a two-page pager of the user's bottles and photo wall. refreshData sends a
 * batch of view-model requests, and the observers in registerVMObserve update the views through
 * parseResult as each reply arrives. LiveEventBus events repaint the header and reload the bottles
 * page. hasVideoAdRsp is stored by its observer and then read by the invite click handler,
 * clickVideoAd and updateInviteUI. lastRequestDataTime decides whether a refresh shows a loading
 * dialog, and shouldRefreshAdVideo makes onResume re-query the ad state after a rewarded ad.
 */
package com.valrato.hole.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.valrato.hole.R
import com.valrato.hole.adapter.BaseFrgStatePagerAdapter
import com.valrato.hole.base.BaseVMFragment
import com.valrato.hole.entity.userInfo.UserInfoEntity
import com.valrato.hole.entity.vip.HasVideoAdRspEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.invisible
import com.valrato.hole.extend.isNull
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.sign
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.activity.login.UserIntentAct
import com.valrato.hole.ui.activity.setting.SettingActivity
import com.valrato.hole.ui.activity.setting.WelfareActivity
import com.valrato.hole.ui.activity.user.MessageActivity
import com.valrato.hole.ui.activity.user.MyFriendListActivity
import com.valrato.hole.ui.activity.user.PersonalGalleryActivity
import com.valrato.hole.ui.activity.user.PersonalInfoActivity
import com.valrato.hole.ui.activity.user.PersonalInfoEditActivity
import com.valrato.hole.ui.activity.userCollect.DiscoverUserListActivity
import com.valrato.hole.ui.activity.vip.VipPurchaseActivity
import com.valrato.hole.ui.activity.vip.WalletActivity
import com.valrato.hole.ui.barhouse.newUserPhotoWallFrg
import com.valrato.hole.ui.dialog.AppPasswordVerifyDialog
import com.valrato.hole.ui.dialog.InputCodeDialog
import com.valrato.hole.ui.dialog.PermissionTipsDialogService
import com.valrato.hole.ui.dialog.WeChatGroupJoinDialog
import com.valrato.hole.utils.AppSDK
import com.valrato.hole.utils.getSpValue
import com.valrato.hole.viewmodel.UserInfoViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.SdkVersionUtils
import com.noober.background.view.BLImageView
import com.noober.background.view.BLLinearLayout
import com.noober.background.view.BLTextView
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.tencent.qcloud.tuikit.tuichat.util.FileUtil
import com.wuyr.activitymessenger.startActivity
import com.wuyr.activitymessenger.startActivityForResult
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

/**
 * Gets its data from UserInfoViewModel (mViewModel), and the layout comes from layoutId.
 */
class NewMineTabFragment : BaseVMFragment<UserInfoViewModel>() {

    override fun layoutId(): Int {
        return R.layout.fragment_new_mine_tab
    }

    /**
     * Position 0 always returns the single bottlesFragment built when the adapter is constructed,
     * so a reloadBottles call reaches the page on screen. Any other position builds a new photo
     * wall fragment for userId on each getItem call.
     */
    class InnerAdapter(
        val userId: String,
        fm: FragmentManager,
    ) : BaseFrgStatePagerAdapter<String>(fm) {
        /**
         * Kept as a field so the put_bottle_success observer can reach the same instance that
         * position 0 returns.
         */
        var bottlesFragment: UserBottlesFragment = newUserBottlesFrg(userId, true)
        override fun getItem(position: Int): Fragment {
            return if (position == 0) bottlesFragment else newUserPhotoWallFrg(userId)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Fragment {
            // Each instantiated page is recorded by position in registeredFragments.
            val fragment = super.instantiateItem(container, position) as Fragment
            registeredFragments.put(position, fragment)
            return fragment
        }

        /**
         * The title is the String item stored at that position in the base adapter's data.
         */
        override fun getPageTitle(position: Int): CharSequence {
            return getItemData(position)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The banner row scrolls horizontally, and its list is filled by the mMineTabVipInfo
        // observer.
        view?.findViewById<RecyclerView>(R.id.ry_activity)?.apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            adapter = activityAdapter
        }

        // position indexes the adapter's current data, and the banner's click_url is opened
        // through AppSDK.
        activityAdapter.setOnItemClickListener { _, _, position ->
            val entity = activityAdapter.data[position]
            AppSDK.openUrl(entity.click_url)
        }

        // Registered here and unregistered in onDestroyView, so the registration lasts only as
        // long as the view.
        recever = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
            }
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction("ON_TAB_ITEM_DID_CLICK_MINE")
        // recever is non-null here because it was assigned just above.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(recever!!, intentFilter)
        // Reloads the bottles page after a bottle is posted. Nothing happens while
        // viewPagerAdapter is still null.
        LiveEventBus.get("put_bottle_success", Int::class.java)
            .observe(this) {
                viewPagerAdapter?.bottlesFragment?.reloadBottles()
            }
    }

    /**
     * Created on first access in initView, and the mMineTabVipInfo observer reuses the same
     * instance.
     */
    private val activityAdapter by lazy {
        MineTabActivityAdapter()
    }
    private var recever: BroadcastReceiver? = null

    override fun onDestroyView() {
        // Clearing the field afterwards makes a repeated call skip unregistering.
        recever?.let { LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it) }
        recever = null
        super.onDestroyView()
    }

    /**
     * Stays 0 until the first refreshData, so an onVisible before any refresh always takes the
     * loading branch.
     */
    private var lastRequestDataTime = 0L
    override fun initData() {
        refreshData(true)
    }

    /**
     * Sends six requests: user info, launch/home state, VIP banner info, video-ad state, gallery
     * and visitor count. Their results arrive separately through the observers in
     * registerVMObserve, in no order this method enforces. showLoading is passed only to
     * getUserInfo.
     */
    private fun refreshData(showLoading: Boolean) {
        mViewModel.getUserInfo(showLoading)
        mViewModel.launchAppToHome()
        mViewModel.getMineTabVipInfo()

        // The time is stamped when the requests are sent, not when the replies arrive.
        lastRequestDataTime = System.currentTimeMillis()
        val map = basePostBody()
        map["source"] = "mine_tab"
        mViewModel.hasVideoAd(map)
        // 刷新用户的相册
        val hashMap = basePostBody()
        // user_id is put before sign() runs, so it is already in the map that sign() receives.
        hashMap["user_id"] = UserInfoManger.userId()
        hashMap.sign()
        mViewModel.getUserGallery(hashMap)
        mViewModel.getVisitorCount(basePostBody())
    }

    override fun onVisible() {
        // 距上次请求超过5分钟时显示加载框
        if (System.currentTimeMillis() - lastRequestDataTime >= 300000L) {
            refreshData(true)
        } else {
            refreshData(false)
        }
    }

    /**
     * Set only by clickVideoAd just before a non-VIP rewarded ad. The next onResume re-queries the
     * ad state once and clears it.
     */
    private var shouldRefreshAdVideo = false
    override fun onResume() {
        super.onResume()
        if (shouldRefreshAdVideo) {
            shouldRefreshAdVideo = false
            val map = basePostBody()
            map["source"] = "mine_tab"
            mViewModel.hasVideoAd(map)
        }
        // Both stored counters default to 0, so the welfare dot shows until each reaches at least
        // 2. showMineTabRedDot uses the same thresholds.
        if (getSpValue("SaveSpKey", "has_scored_by_app_market", 0) >= 2 &&
            getSpValue("SaveSpKey", "has_focused_wechat_oa", 0) >= 2
        ) {
            view?.findViewById<BLImageView>(R.id.iv_welfare_red_dot)?.gone()
        } else {
            view?.findViewById<BLImageView>(R.id.iv_welfare_red_dot)?.visible()
        }
    }

    /**
     * Set by the WeChat group dialog's code callback and dismissed by the mRedeemVIPRsp observer
     * after a successful redeem.
     */
    var inputCodeDialog: InputCodeDialog? = null
    private var weChatGroupJoinDialog: WeChatGroupJoinDialog? = null

    /**
     * Writes the bitmap as a JPEG at quality 100 into a cache file named by the current millis,
     * then passes its path to FileUtil.saveImageToGallery. finally closes the stream and deletes
     * the cache file whether saving succeeded or threw. errorMsg is shown on a false return or an
     * exception. Only success dismisses the WeChat group dialog.
     */
    private fun saveImage(bitmap: Bitmap, errorMsg: String = "保存成功失败") {
        var ous: OutputStream? = null
        var file: File? = null
        try {
            file = File(requireContext().cacheDir, "hole_bar_" + System.currentTimeMillis())
            ous = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ous)
            if (FileUtil.saveImageToGallery(context, file.absolutePath)) {
                toast("保存成功")
                weChatGroupJoinDialog?.dismiss()
            } else {
                toast(errorMsg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            toast(errorMsg)
        } finally {
            ous?.close()
            file?.delete()
        }
    }

    /**
     * 领取广告奖励
     */
    fun getAdReward(rewardType: String) {
        // The result is handled by the mVideoADRewardInfoEntity observer, which reloads user info
        // without a loading dialog when the claim succeeds.
        val map = basePostBody()
        map["reward_type"] = rewardType
        mViewModel.conversionVideoADReward(map)
    }

    /**
     * Does nothing until a video-ad reply is stored. Users with no user info or vip_kind at most 0
     * watch a rewarded ad, and the reward is requested in its callback. VIP users claim at once,
     * and the remaining count is adjusted locally. For example, 1 left becomes 0 and the badge
     * turns invisible, while 3 left becomes 2 and is shown.
     */
    fun clickVideoAd() {
        val hasVideoAd = hasVideoAdRsp
        if (hasVideoAd != null) {
            val userInfo = UserInfoManger.instance.userInfo
            if (userInfo == null || userInfo.vip_kind <= 0) {
                // Set before the ad so the server's count is re-read in onResume after the ad. The
                // VIP branch below updates the badge locally instead.
                shouldRefreshAdVideo = true
                AppSDK.mainActivity?.loadRewardAd(hasVideoAd.ad_code_id, hasVideoAd.reward_type) {
                    getAdReward(hasVideoAd.reward_type)
                }
            } else {
                // 会员无需观看广告，直接领取奖励
                getAdReward(hasVideoAd.reward_type)
                hasVideoAd.left_video_ad_time--
                if (hasVideoAd.left_video_ad_time <= 0) {
                    view?.findViewById<BLTextView>(R.id.tv_video_ad_count)?.invisible()
                } else {
                    view?.findViewById<BLTextView>(R.id.tv_video_ad_count)?.text = "${hasVideoAd.left_video_ad_time}"
                    view?.findViewById<BLTextView>(R.id.tv_video_ad_count)?.visible()
                }
            }
        }
    }

    /**
     * Each handler is attached through clickNoRepeat. If view is null at this point, no handlers
     * are attached.
     */
    override fun onViewClick() {
        view?.findViewById<ImageView>(R.id.iv_welfare)?.clickNoRepeat {
            startActivity<WelfareActivity>()
        }
        view?.findViewById<ImageView>(R.id.iv_settings)?.clickNoRepeat {
            startActivity<SettingActivity>()
        }
        view?.findViewById<ImageView>(R.id.iv_wallet)?.clickNoRepeat {
            startActivity<WalletActivity>()
        }
        view?.findViewById<ImageView>(R.id.iv_notification)?.clickNoRepeat {
            // The badge is cleared locally before the messages screen opens. The next
            // launchAppToHome reply sets it again.
            showNotificationUnreadCount(0)
            startActivity<MessageActivity>()
        }
        // has_video_ad == 1 selects the video-ad mode. Otherwise the WeChat group dialog opens,
        // which needs loaded user info, so without it the tap does nothing.
        view?.findViewById<BLLinearLayout>(R.id.ly_invite)?.clickNoRepeat {
            val hasVideoAd = hasVideoAdRsp
            if (hasVideoAd != null && hasVideoAd.has_video_ad == 1) {
                clickVideoAd()
            } else {
                //显示微信群RV引导弹窗
                val userInfo = UserInfoManger.instance.userInfo ?: return@clickNoRepeat
                // The first lambda stores the dialog it receives so saveImage can dismiss it. The
                // second stores the code dialog and sends redeemVIP with the entered code, and the
                // reply is handled by the mRedeemVIPRsp observer.
                WeChatGroupJoinDialog(
                    userInfo.qr_code_url, userInfo.qr_code_text,
                    { dialog, _ -> weChatGroupJoinDialog = dialog },
                    { dialog, code -> inputCodeDialog = dialog; mViewModel.redeemVIP(basePostBody().apply { put("code", code) }) }
                )
                    .show(parentFragmentManager, "")
            }
        }
        // Opens the gallery with the avatar as its only image. The tap is skipped when user info
        // or the avatar is null.
        view?.findViewById<QMUIRadiusImageView2>(R.id.iv_avatar)?.clickNoRepeat {
            val userInfo = UserInfoManger.instance.userInfo ?: return@clickNoRepeat
            val avatar = userInfo.avatar ?: return@clickNoRepeat
            startActivity<PersonalGalleryActivity>("images" to listOf(avatar))
        }
        view?.findViewById<LinearLayout>(R.id.ly_user_info)?.clickNoRepeat {
            startActivity<PersonalInfoActivity>("userId" to UserInfoManger.instance.getUserIdByToken())
        }
        view?.findViewById<BLTextView>(R.id.tv_my_album)?.clickNoRepeat {
            startActivity<PersonalInfoActivity>(
                "userId" to UserInfoManger.instance.getUserIdByToken(),
                "selectMyAlbum" to true
            )
        }
        // This list and the visitor list below open only for VIP users. Others are sent to the
        // purchase screen with vip_source and vip_item_name naming the feature.
        view?.findViewById<BLTextView>(R.id.tv_my_meet)?.clickNoRepeat {
            if (UserInfoManger.instance.isVip) {
                startActivity<DiscoverUserListActivity>("find_type" to "getmeeters", "title" to "我遇到的TA")
            } else {
                startActivity<VipPurchaseActivity>("vip_source" to "meet_users", "vip_item_name" to "meet_users")
            }
        }
        view?.findViewById<TextView>(R.id.tv_visitor)?.clickNoRepeat {
            if (UserInfoManger.instance.isVip) {
                startActivity<DiscoverUserListActivity>("find_type" to "getvisitors", "title" to "最近访客")
            } else {
                startActivity<VipPurchaseActivity>("vip_source" to "visitors", "vip_item_name" to "visitors")
            }
        }
        view?.findViewById<BLTextView>(R.id.tv_my_follow)?.clickNoRepeat {
            // Returning from the follow list triggers a silent refresh, so the header reflects any
            // changes.
            startActivityForResult<MyFriendListActivity>("type" to 1) {
                refreshData(false)
            }
        }
        view?.findViewById<BLTextView>(R.id.tv_edit_profile)?.clickNoRepeat {
            // The editor opens only when isSelf accepts the id taken from the token.
            if (UserInfoManger.instance.isSelf(UserInfoManger.instance.getUserIdByToken())) {
                startActivity<PersonalInfoEditActivity>()
            }
        }
        view?.findViewById<BLImageView>(R.id.iv_edit_avatar)?.clickNoRepeat {
            // 选择相册
            PermissionTipsDialogService.showForPictureSelector(this@NewMineTabFragment, PickImageAction(this@NewMineTabFragment))
        }
        view?.findViewById<LinearLayout>(R.id.ly_love_state)?.clickNoRepeat {
            val userinfo = UserInfoManger.instance.userInfo
            startActivityForResult<UserIntentAct>("user_intent_key" to userinfo?.intent) {
            }
        }
    }

    /**
     * Builds the upload name avatar_<userId>_<millis><ext>. For example, user 42 and "p.png" give
     * "avatar_42_<millis>.png". The mOSSAuth observer then calls uploadImg with the returned
     * localFilePath.
     */
    fun uploadImage(media: LocalMedia) {
        media.fileName
        try {
            // The extension runs from the last "." to the end, for example "a.b.jpg" gives ".jpg".
            // A name without a dot makes lastIndexOf return -1, so subSequence throws, the catch
            // toasts the failure, and nothing is uploaded.
            val fileName =
                media.fileName.subSequence(
                    media.fileName.lastIndexOf(".", ignoreCase = false),
                    media.fileName.length
                )
            val toUploadFileName =
                "avatar_${UserInfoManger.instance.getUserIdByToken()}_${System.currentTimeMillis()}$fileName"
            var filepath = media.compressPath
            // On Android Q and above, androidQToPath replaces compressPath as the file sent.
            if (SdkVersionUtils.isQ()) {
                filepath = media.androidQToPath
            }
            mViewModel.getOSSAuth(toUploadFileName, filepath)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            toast(R.string.image_upload_failed_please_try_again)
        }
    }

    /**
     * Every observer uses the fragment as its lifecycle owner and routes the result through
     * parseResult with a success lambda and, where given, an error lambda that toasts the message.
     */
    override fun registerVMObserve() {
        mViewModel.mMyVisitorEntity.observe(this) { result ->
            parseResult(result, VisitorTextUpdater(this))
        }

        mViewModel.mUserGallery.observe(this) { result ->
            parseResult(result, AlbumCountUpdater(this), AlbumErrorHandler(this))
        }

        mViewModel.mVideoADRewardInfoEntity.observe(this) { result ->
            parseResult(result, {
                mViewModel.getUserInfo(false)
            }, { msg, _ ->
                toast("$msg")
            })
        }

        // mUserInfo has two observers, and both run for each result: the first sets up the pager
        // through UserInfoPagerSetup, and the second fills the header.
        mViewModel.mUserInfo.observe(this) { parseResult(it, UserInfoPagerSetup(this)) }
        mViewModel.mUserInfo.observe(this) { result ->
            parseResult(result, {
                view?.findViewById<QMUIRadiusImageView2>(R.id.iv_avatar)?.let { avatarView ->
                    Glide.with(this).load(it?.avatar).into(avatarView)
                }
                view?.findViewById<TextView>(R.id.tv_user_name)?.text = it?.nickname
                // Null user info counts as vip_kind 0, so the name gets the non-VIP colour.
                if (it?.vip_kind ?: 0 > 0) {
                    view?.findViewById<TextView>(R.id.tv_user_name)?.setTextColor(Color.parseColor("#FFBE00"))
                } else {
                    view?.findViewById<TextView>(R.id.tv_user_name)?.setTextColor(Color.parseColor("#FFFFFF"))
                }
                view?.findViewById<ImageView>(R.id.iv_user_gender)
                    ?.setImageResource(if (it?.gender == 1) R.drawable.boy_icon else R.drawable.girl_icon)

                val love = it?.love_concept
                val love2 = it?.intent
                val love3 = it?.characters
                // The prompt and red dot appear unless all three fields are non-empty. Otherwise
                // they join with intent first: intent "A", love_concept "B", characters "C" give
                // "A | B | C".
                if (love2.isNullOrEmpty() || love3.isNullOrEmpty() || love.isNullOrEmpty()) {
                    view?.findViewById<TextView>(R.id.tv_love_state)?.text = "设置你的社交偏好"
                    view?.findViewById<BLImageView>(R.id.iv_edit_love_state_red_dot)?.visible() // 小红点
                } else {
                    view?.findViewById<BLImageView>(R.id.iv_edit_love_state_red_dot)?.gone()
                    view?.findViewById<TextView>(R.id.tv_love_state)?.text =
                        "${it?.intent} | ${it?.love_concept} | ${it?.characters}"
                }
            })
        }

        mViewModel.mRedeemVIPRsp.observe(this) { result ->
            parseResult(result, {
                // After a successful redeem, the code dialog closes and user info reloads silently
                // so the new VIP state shows.
                inputCodeDialog?.dismiss()
                mViewModel.getUserInfo(false)
            }, { msg, _ ->
                toast("$msg")
            })
        }
        // mLaunchAppToHome has a second observer below that drives the notification badge. This
        // one drives the tab red dot.
        mViewModel.mLaunchAppToHome.observe(this) { result ->
            parseResult(result, {
                showMineTabRedDot(
                    it?.is_wallet_notice,
                    it?.is_invite_notice,
                    it?.unread_notice
                )
            }, { msg, _ ->
                toast("$msg")
            })
        }

        // the banners of the VIP-card reply fill the activity row
        mViewModel.mMineTabVipInfo.observe(this) { result ->
            parseResult(result, { activityAdapter.setList(it?.my_tab_banners) })
        }

        mViewModel.mHasVideoAdRspEntity.observe(this) { result ->
            parseResult(result, {
                // Stored before updateInviteUI, which reads the field rather than the reply.
                hasVideoAdRsp = it
                updateInviteUI()
                // The count badge shows only when the remaining count is above 0, and a null count
                // hides it.
                if (it?.left_video_ad_time != null && it.left_video_ad_time > 0) {
                    view?.findViewById<BLTextView>(R.id.tv_video_ad_count)?.visible()
                    view?.findViewById<BLTextView>(R.id.tv_video_ad_count)?.text = "${it.left_video_ad_time}"
                } else {
                    view?.findViewById<BLTextView>(R.id.tv_video_ad_count)?.invisible()
                }
            })
        }

        mViewModel.mLaunchAppToHome.observe(this) { result ->
            parseResult(result, {
                showNotificationUnreadCount(it?.unread_notice)
            })
        }

        mViewModel.mOSSAuth.observe(this) { result ->
            parseResult(result, {
                // A null payload stops here, and nothing is uploaded.
                it ?: return@parseResult
                //图片上传oss
                mViewModel.uploadImg(it.localFilePath, it)
            }, { msg, _ ->
                toast("$msg")
            })
        }

        mViewModel.mUpdateUserInfo.observe(this) { result ->
            parseResult(result, {
                // After a profile update succeeds, user info reloads without a loading dialog.
                mViewModel.getUserInfo(false)
            }, { msg, _ ->
                toast("$msg")
            })
        }

        // Repaints the header from the posted entity the same way the mUserInfo observer does. It
        // can also show the app password dialog.
        LiveEventBus.get("update_user_info", UserInfoEntity::class.java)
            .observe(this) {
                view?.findViewById<QMUIRadiusImageView2>(R.id.iv_avatar)?.let { avatarView ->
                    Glide.with(this).load(it.avatar).into(avatarView)
                }
                view?.findViewById<TextView>(R.id.tv_user_name)?.text = it.nickname
                if (it.vip_kind > 0) {
                    view?.findViewById<TextView>(R.id.tv_user_name)?.setTextColor(Color.parseColor("#FFBE00"))
                } else {
                    view?.findViewById<TextView>(R.id.tv_user_name)?.setTextColor(Color.parseColor("#FFFFFF"))
                }
                view?.findViewById<ImageView>(R.id.iv_user_gender)
                    ?.setImageResource(if (it.gender == 1) R.drawable.boy_icon else R.drawable.girl_icon)
                val love = it.love_concept
                val love2 = it.intent
                val love3 = it.characters
                if (love.isNullOrEmpty() || love2.isNullOrEmpty() || love3.isNullOrEmpty()) {
                    view?.findViewById<TextView>(R.id.tv_love_state)?.text = "设置你的社交偏好"
                    view?.findViewById<BLImageView>(R.id.iv_edit_love_state_red_dot)?.visible() // 小红点
                } else {
                    view?.findViewById<BLImageView>(R.id.iv_edit_love_state_red_dot)?.gone()
                    view?.findViewById<TextView>(R.id.tv_love_state)?.text =
                        "${it.intent} | ${it.love_concept} | ${it.characters}"
                }
                // The flag is set before the dialog shows, so later events show no further dialog
                // while the flag stays true.
                if (it.is_security_on == 1 && !UserInfoManger.instance.appPasswordChecked) {
                    UserInfoManger.instance.appPasswordChecked = true
                    AppPasswordVerifyDialog.newInstance().show(parentFragmentManager, "")
                }
            }
    }

    /**
     * The first true condition posts true. false is posted only when both stored counters are at
     * least 2 and all three notices are null or 0. For example, counters 2 and 2, wallet 0, invite
     * null and unread 3 post true.
     */
    private fun showMineTabRedDot(is_wallet_notice: Int?, is_invite_notice: Int?, unread_notice: Int?) {
        if (getSpValue("SaveSpKey", "has_scored_by_app_market", 0) < 2) {
            LiveEventBus.get("show_mine_tab_red_dot", Boolean::class.java).post(true)
        } else if (getSpValue("SaveSpKey", "has_focused_wechat_oa", 0) < 2) {
            LiveEventBus.get("show_mine_tab_red_dot", Boolean::class.java).post(true)
        } else if (is_wallet_notice != null && is_wallet_notice != 0) {
            LiveEventBus.get("show_mine_tab_red_dot", Boolean::class.java).post(true)
        } else if (is_invite_notice != null && is_invite_notice != 0) {
            LiveEventBus.get("show_mine_tab_red_dot", Boolean::class.java).post(true)
        } else if (unread_notice != null && unread_notice != 0) {
            LiveEventBus.get("show_mine_tab_red_dot", Boolean::class.java).post(true)
        } else {
            LiveEventBus.get("show_mine_tab_red_dot", Boolean::class.java).post(false)
        }
    }

    /**
     * Stays null until the first successful mHasVideoAdRspEntity reply.
     */
    private var hasVideoAdRsp: HasVideoAdRspEntity? = null

    /**
     * In video-ad mode the button shows the server's button_title. Otherwise it is hidden when
     * is_qr_code_hidden is 1, and else it shows button_title or a default text.
     */
    fun updateInviteUI() {
        val hasVideoAd = hasVideoAdRsp
        if (hasVideoAd != null && hasVideoAd.has_video_ad == 1) {
            view?.findViewById<BLLinearLayout>(R.id.ly_invite)?.visible()
            // hasVideoAdRsp is non-null here because the local copy was just checked on the same
            // thread.
            view?.findViewById<BLTextView>(R.id.ly_invite_title)?.text = hasVideoAdRsp!!.button_title
        } else {
            val userInfo = UserInfoManger.instance.userInfo
            if (userInfo != null && userInfo.is_qr_code_hidden == 1) {
                view?.findViewById<BLLinearLayout>(R.id.ly_invite)?.gone()
            } else {
                view?.findViewById<BLTextView>(R.id.ly_invite_title)?.text =
                    if (hasVideoAdRsp?.button_title != null) this.hasVideoAdRsp?.button_title else "加群领钻石会员"
                view?.findViewById<BLLinearLayout>(R.id.ly_invite)?.visible()
            }
        }
    }

    var tempAvatar: String? = null
    /**
     * Read by the put_bottle_success observer, and stays null until assigned.
     */
    internal var viewPagerAdapter: InnerAdapter? = null

    /**
     * A count of 0 or less hides the badge, 1 to 99 is shown as is, and above 99 shows "99+". For
     * example, 150 shows "99+".
     */
    private fun showNotificationUnreadCount(unread_count: Int?) {
        (view?.findViewById<BLTextView>(R.id.tv_notice_unread))?.apply {
            if (unread_count.isNull()) {
                gone()
            }
            // For null, only the isNull() branch above runs.
            if (unread_count != null) {
                if (unread_count <= 0) {
                    gone()
                } else if (unread_count > 99) {
                    visible()
                    text = "99+"
                } else {
                    visible()
                    text = "$unread_count"
                }
            }
        }
    }
}
