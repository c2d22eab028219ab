/*
 * Shows a user's profile: header details, a collapsing toolbar title, a two-tab pager of bottles
 * and album, and actions such as follow, chat, WeChat contact and blacklist. initView picks the
 * own-profile or other-profile layout and tab titles, and initData starts getUserInfo, which sends
 * requests through UserInfoViewModel. registerVMObserve turns each LiveData result into fields
 * such as otherUserInfo and checkBlackList, or into showUserBaseInfo. The click handlers read
 * those fields, and the follow, unfollow and blacklist results end by calling getUserInfo again to
 * refresh the page. Bus events update the tab counts and, on the user's own profile, the header.
 */
package com.valrato.hole.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.valrato.hole.R
import com.valrato.hole.adapter.BaseFrgStatePagerAdapter
import com.valrato.hole.base.BaseVMFragment
import com.valrato.hole.entity.userInfo.OtherUserInfoEntity
import com.valrato.hole.entity.userInfo.UserInfoEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clipboardCopyText
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.jumpToWeChat
import com.valrato.hole.extend.networkSignature
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.setOnclickNoRepeat
import com.valrato.hole.extend.sign
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.valrato.hole.manger.MyActivityLifecycleManger
import com.valrato.hole.manger.PonyIMManger
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.third.ImageViewerHelperV2
import com.valrato.hole.ui.activity.accompany.AccompanyStoreActivity
import com.valrato.hole.ui.activity.setting.ReportUserActivity
import com.valrato.hole.ui.activity.setting.SettingActivity
import com.valrato.hole.ui.activity.user.MyFriendListActivity
import com.valrato.hole.ui.activity.user.PersonalGalleryActivity
import com.valrato.hole.ui.activity.user.PersonalInfoEditActivity
import com.valrato.hole.ui.activity.user.PersonalInfoEditIntroductionActivity
import com.valrato.hole.ui.activity.vip.VipPurchaseActivity
import com.valrato.hole.ui.barhouse.UserPhotoWallFrg
import com.valrato.hole.ui.barhouse.newBarFriendListFrg
import com.valrato.hole.ui.barhouse.newUserPhotoWallFrg
import com.valrato.hole.ui.dialog.MyDialogs
import com.valrato.hole.utils.Bus
import com.valrato.hole.viewmodel.BarChatViewModel
import com.valrato.hole.viewmodel.UserInfoViewModel
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.wuyr.activitymessenger.startActivity
import com.wuyr.activitymessenger.startActivityForResult
import kotlinx.android.synthetic.main.fragment_personal_info.view.*
import kotlin.math.abs
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * Needs the arguments userId and source, because initView and the requests read them with !!;
 * from_collect_id and selectMyAlbum are optional.
 */
class PersonalInfoFragment : BaseVMFragment<UserInfoViewModel>() {

    //参数使用懒加载的方式读取
    internal val userId: String? by lazy { requireArguments().getString("userId") }
    internal var shouldAutoShowWechat = false
    private val source: String? by lazy { requireArguments().getString("source") }
    /**
     * Defaults to 0, and getUserInfo only sends it as from_collect_id when it is above 0.
     */
    private val collectID: Int by lazy { requireArguments().getInt("from_collect_id", 0) }
    /**
     * When true, initView selects tab 1 so the pager opens on the album.
     */
    private val selectMyAlbum: Boolean by lazy { requireArguments().getBoolean("selectMyAlbum") }

    internal var otherUserInfo: OtherUserInfoEntity? = null
    /**
     * Holds -1 until the blacklist check answers, and a null answer also becomes -1. The more
     * dialog receives this value, and its blacklist option does nothing while it is -1; a value of
     * 1 leads to setBlackList(true).
     */
    internal var checkBlackList: Int = -1

    internal var viewPagerAdapter: InnerAdapter? = null

    private var immersionBar: ImmersionBar? = null

    /**
     * Built directly rather than taken from a provider; it is used only for the WeChat gift
     * request and its result.
     */
    private var barChatViewModel: BarChatViewModel = BarChatViewModel()

    override fun layoutId(): Int = R.layout.fragment_personal_info

    override fun initImmersionBar() {
        immersionBar = ImmersionBar.with(this).statusBarDarkFont(false)
        immersionBar?.init()
    }

    /**
     * Voice playback is stopped here and in onPause, so audio does not keep playing once the page
     * is left.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (getView()?.voice_play_view != null) {
            getView()?.voice_play_view?.stopPlay()
        }
    }

    override fun onPause() {
        super.onPause()
        if (getView()?.voice_play_view != null) {
            getView()?.voice_play_view?.stopPlay()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {

        // Example: with totalScrollRange 500 and offset -450, ratio is 0.9 and alpha is 1 - 0.1 *
        // 5 = 0.5. At full collapse the ratio is 1 and alpha is 1. The title therefore fades in
        // over the last 20% of the scroll and is hidden below that.
        getView()?.app_bar_layout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, offset ->
            getView()?.tool_bar_title?.apply {
                if (this != null) {
                    //offset为负数，取绝对值后计算滑动比例
                    val ratio = (abs(offset.times(1f))) / appBarLayout.totalScrollRange
                    if (ratio > 0.8) {
                        visible()
                        //透明度设置
                        alpha = 1f - ((1f - ratio) * 5)
                    } else {
                        gone()
                    }
                }
            }

        })
        // userId!! fails if the userId argument is absent; the adapter hands the id to every page
        // fragment.
        viewPagerAdapter = InnerAdapter(userId!!, childFragmentManager)
        getView()?.my_view_page?.adapter = viewPagerAdapter
        // The tab titles come from the adapter's getPageTitle, which reads the title list set
        // further down.
        getView()?.tab_layout?.setupWithViewPager(getView()?.my_view_page)

        val titleList = arrayListOf<String>()

        //本人
        if (UserInfoManger.instance.isSelf(userId)) {
            getView()?.more_btn?.gone()
            getView()?.more_btn_bg?.gone()
            //隐藏掉私信
            getView()?.btn_go_to_chat?.gone()
            getView()?.iv_wechat?.gone()
            getView()?.upload_gallery_btn?.visible()
            titleList.add(getString(R.string.app_bottle_name))
            titleList.add(getString(R.string.app_photo_album))

            // The upload button only makes sense on the album page, so it is shown for position 1
            // and hidden on every other page.
            getView()?.my_view_page?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    getView()?.upload_gallery_btn?.visibility = if (position == 1) View.VISIBLE else View.GONE
                }

            })
        }

        //他人主页
        if (!UserInfoManger.instance.isSelf(userId)) {
            //显示私信按钮
            getView()?.btn_go_to_chat?.visible()
            //隐藏上传相册按钮
            getView()?.upload_gallery_btn?.gone()
            //隐藏关注/粉丝栏
            getView()?.user_follow_layout?.gone()

            getView()?.edit_info_btn?.gone()
            getView()?.more_edit_info_btn_bg?.gone()
            titleList.add(getString(R.string.app_bottle_name))
            titleList.add(getString(R.string.app_photo_album))

            // On other users' profiles the cover gets a fixed height of 300dp, converted to pixels
            // by AutoSizeUtils.
            val params = getView()?.cover_iv?.layoutParams as ConstraintLayout.LayoutParams
            params.height =
                AutoSizeUtils.dp2px(requireContext(), 300f)
            getView()?.cover_iv?.layoutParams = params
        }


        // Both branches add the same two titles in the same order, so tab 0 is bottles and tab 1
        // is album, matching the Bus handlers and the upload lookup.
        viewPagerAdapter?.setData(titleList)

        if (selectMyAlbum) {
            getView()?.tab_layout?.selectTab(getView()?.tab_layout?.getTabAt(1), true)

        }
    }


    override fun initData() {
        getUserInfo()
    }

    override fun onViewClick() {
        setOnclickNoRepeat(
            getView()?.back_btn,
            getView()?.more_btn,
            getView()?.edit_info_btn,
            getView()?.tv_follow,
            getView()?.tv_unfollow,
            getView()?.btn_go_to_chat,
            getView()?.layout_friend,
            getView()?.layout_following,
            getView()?.layout_followed,
            getView()?.tool_bar_title,
            getView()?.upload_gallery_btn,
            getView()?.user_intro_tv,
            getView()?.iv_wechat,
            getView()?.voice_play_view,
            getView()?.iv_accompany_store
        ) {
            when (it.id) {
                R.id.back_btn -> MyActivityLifecycleManger.instance.finishCurrentActivity()

                // The id is converted with toLong, so it must be numeric.
                R.id.iv_accompany_store -> {
                    userId?.let { id ->
                        startActivity<AccompanyStoreActivity>(
                            "userId" to id.toLong(),
                        )
                    }
                }

                R.id.iv_wechat -> {
                    val userInfo = otherUserInfo
                    if (userInfo != null) {
                        // A positive gift_id means the WeChat contact is paid for with a gift.
                        // Confirming sends the gift, and the mSendBarGiftResult observer then
                        // reloads the profile, or opens the recharge dialog when coins are short.
                        if (userInfo.wx.gift_id > 0) {
                            MyDialogs(requireActivity()).show(
                                "添加TA的微信",
                                userInfo.wx.content,
                                "下次",
                                null,
                                "确定",
                                {
                                    // sign() runs last inside apply, after every field has been
                                    // put, in the same way that the other requests add their
                                    // signature last.
                                    barChatViewModel.sendBarGift(basePostBody().apply {
                                        put("get_user_id", userId!!.toInt())
                                        put("gift_id", userInfo.wx.gift_id)
                                        put("is_package", 0)
                                        sign()
                                    })
                                }
                            )
                        } else {
                            //TA的微信号
                            MyDialogs(requireActivity()).show(
                                "TA的微信号",
                                userInfo.wx.content,
                                null,
                                null,
                                "复制并去微信",
                                {
                                    // The account is copied first, so it is on the clipboard when
                                    // WeChat opens.
                                    requireContext().clipboardCopyText(userInfo.wx.wx_account)
                                    requireContext().jumpToWeChat()
                                }
                            )
                        }
                    }
                }
                //发起私信
                R.id.btn_go_to_chat -> {
                    val userInfo = otherUserInfo ?: return@setOnclickNoRepeat
                    // A missing level on either side counts as 0. Example: own vip_kind 1 and
                    // need_vip_kind 2 give 1 < 2, so the purchase page opens; with no requirement,
                    // need is 0 and the hi GIF is always requested.
                    val vipKind = UserInfoManger.instance.userInfo?.vip_kind ?: 0
                    val needVipKind = userInfo.need_vip_kind ?: 0
                    if (vipKind < needVipKind) {
                        //去购买 VIP
                        startActivity<VipPurchaseActivity>(
                            "vip_source" to userInfo.vip_source,
                            "need_vip_kind" to userInfo.need_vip_kind,
                            "vip_item_name" to userInfo.vip_item_name
                        )
                    } else {
                        // The id is sent as a one-element list under to_user_ids.
                        mViewModel.getRandomHiGif(basePostBody().apply {
                            put("to_user_ids", listOf(userId!!.toLong()))
                            put("source", "user_profile")
                        })
                    }
                }

                //更多：本人进入设置中心
                R.id.more_btn -> {
                    if (UserInfoManger.instance.isSelf(userId)) {
                        startActivity<SettingActivity>()
                    }
                    // 他人：私信、拉黑、举报弹窗
                    if (!UserInfoManger.instance.isSelf(userId)) {
                        // Dialog positions map as 0 = chat, 1 = blacklist toggle, 2 = report; the
                        // dialog receives the current checkBlackList through its arguments.
                        val popup = OtherUserMoreDialog()
                        val bundle = Bundle()
                        bundle.putInt("checkBlackList", checkBlackList)
                        popup.arguments = bundle
                        popup.setCustomCallback { position, tag ->
                            when (position) {
                                0 -> {
                                    // The chat target is the userId prefixed with "hole_".
                                    PonyIMManger.instance
                                        .startChat("hole_${userId!!}", false)
                                }
                                1 -> {
                                    if (checkBlackList != -1) {
                                        setBlackList(checkBlackList == 1)
                                    }
                                }
                                2 -> {
                                    startActivity<ReportUserActivity>("report_userId" to userId)
                                }
                            }
                        }.show(parentFragmentManager, "OtherMore")

                    }
                }
                //相册页上传图片
                R.id.upload_gallery_btn -> {
                    (viewPagerAdapter?.instantiateItem(getView()!!.my_view_page, 1)
                            as? UserPhotoWallFrg)?.onUploadImage()
                }
                // The button is already hidden on other profiles, and this check also keeps the
                // edit page limited to the user's own profile.
                R.id.edit_info_btn -> {
                    if (UserInfoManger.instance.isSelf(userId)) {
                        startActivity<PersonalInfoEditActivity>()
                    }
                }
                //用户关注
                R.id.tv_follow -> {
                    // A null or empty userId shows a toast and sends nothing, which keeps the
                    // toInt below from running on an empty value.
                    if (userId.isNullOrEmpty()) {
                        toast(R.string.user_information_is_abnormal_and_cannot_be_operated)
                    } else {
                        mViewModel.userFollow(basePostBody().apply {
                            put("user_id", userId!!.toInt())
                            // The signature is put after user_id and is built from the body as it
                            // stands at that point.
                            put("sign", networkSignature(this))
                        })
                    }
                }
                //用户取关
                R.id.tv_unfollow -> {
                    if (userId.isNullOrEmpty()) {
                        toast(R.string.user_information_is_abnormal_and_cannot_be_operated)
                    } else {
                        mViewModel.userFollowDelete(basePostBody().apply {
                            put("user_id", userId!!.toInt())
                            put("sign", networkSignature(this))
                        })
                    }
                }
                // Tapping the collapsed title expands the app bar, scrolling the header back into
                // view.
                R.id.tool_bar_title -> {
                    //回到顶部的方法
                    getView()?.app_bar_layout?.setExpanded(true)
                }

                //本人的好朋友
                R.id.layout_friend -> {
                    if (UserInfoManger.instance.isSelf(userId)) {
                        // The type extra selects the list (0 friends, 1 following, 2 followers),
                        // and the result callback refetches the profile so the counts are current.
                        startActivityForResult<MyFriendListActivity>("type" to 0) {
                            getUserInfo()
                        }
                    }
                }
                //关注
                R.id.layout_following -> {
                    if (UserInfoManger.instance.isSelf(userId)) {
                        startActivityForResult<MyFriendListActivity>("type" to 1) {
                            getUserInfo()
                        }
                    }
                }
                //粉丝
                R.id.layout_followed -> {
                    if (UserInfoManger.instance.isSelf(userId)) {
                        startActivityForResult<MyFriendListActivity>("type" to 2) {
                            getUserInfo()
                        }
                    }
                }
                R.id.user_intro_tv -> {
                    if (UserInfoManger.instance.isSelf(userId)) {
                        // The returned introduction is shown and stored on the server.
                        startActivityForResult<PersonalInfoEditIntroductionActivity> { data ->
                            data?.getStringExtra("new_introduction")?.let { msg ->
                                getView()?.user_intro_tv?.text = msg
                                mViewModel.updateUserInfo(basePostBody().apply { put("introduction", msg) })
                            }
                        }
                    }
                }
                // Nothing plays until otherUserInfo has arrived; its voice_url is the source.
                R.id.voice_play_view -> {
                    otherUserInfo?.let { info ->
                        getView()?.voice_play_view?.play(info.voice_url)
                    }

                }
            }
        }
    }

    override fun registerVMObserve() {
        // The hi GIF is sent, then the chat opens (SayHiFollowUpTask); a refusal shows its message.
        mViewModel.mRandomGiftRsp.observe(this@PersonalInfoFragment) {
            it.parseResult(RandomGiftHandler(this))
        }
        // The handler runs first, and the header is only filled when the data is not null.
        mViewModel.mUserInfo.observe(this@PersonalInfoFragment) {
            it.parseResult(
                { data -> RegisterVMObserveUserInfo(this)(data); data?.let { showUserBaseInfo(it) } },
                RegisterVMObserveError(this)
            )
        }
        // It gates the WeChat, chat and voice clicks, which do nothing until it arrives.
        mViewModel.mOtherUserInfo.observe(this@PersonalInfoFragment) {
            it.parseResult(RegisterVMObserveOtherUserInfo(this), RegisterVMObserveOtherError(this))
        }


        // A null result is stored as -1, which keeps the blacklist option inactive.
        mViewModel.mCheckBlackList.observe(this@PersonalInfoFragment, {
            it.parseResult(
                { data -> checkBlackList = data ?: -1 },
                RegisterVMObserveBlackError(this)
            )
        })
        // After a blacklist change the profile is fetched again, and that also repeats the
        // blacklist check.
        mViewModel.mSetBlackList.observe(this@PersonalInfoFragment, {
            it.parseResult(
                { getUserInfo() },
                BlackListErrorToast(this)
            )
        })
        // A successful follow or unfollow refetches the profile so the counts and buttons reflect
        // the change.
        mViewModel.mUserFollow.observe(this@PersonalInfoFragment, {
            it.parseResult(
                { getUserInfo() },
                ObserveErrorToast(this)
            )
        })
        mViewModel.mUserFollowDelete.observe(this@PersonalInfoFragment, {
            it.parseResult(
                { getUserInfo() },
                ObserveErrorToast(this)
            )
        })
        barChatViewModel.mSendBarGiftResult.observe(this@PersonalInfoFragment) {
            it.parseResult(GiftSuccessOrRechargeHandler(this), GiftErrorToast(this))
        }
        //更新相册数量
        Bus.observe<String>("update_user_gallery_count", this@PersonalInfoFragment) {
            // The payload is "userId,count"; only the first two parts are used. Example: "123,8"
            // on the page of user 123 sets tab 1 to the album title followed by 8; other ids are
            // ignored.
            val strs = it?.split(",")
            if (!strs.isNullOrEmpty() && strs.size >= 2 && userId.equals(strs[0]) && viewPagerAdapter != null) {
                getView()?.tab_layout?.getTabAt(1)?.text = "${getString(R.string.app_photo_album)}${strs[1]}"
            }
        }
        //更新漂流瓶数量
        Bus.observe<String>("update_user_bottles_count", this@PersonalInfoFragment) {
            // Same format as the gallery event, but it updates the bottle tab at index 0.
            val strs = it?.split(",")
            if (!strs.isNullOrEmpty() && strs.size >= 2 && userId.equals(strs[0]) && viewPagerAdapter != null) {
                getView()?.tab_layout?.getTabAt(0)?.text = "${getString(R.string.app_bottle_name)}${strs[1]}"
            }
        }

        // Only the user's own profile listens for local profile edits; the !! assumes the event
        // always carries an entity.
        if (UserInfoManger.instance.isSelf(userId)) {
            Bus.observe<UserInfoEntity>("update_user_info", this@PersonalInfoFragment) {
                showUserBaseInfo(it!!)
            }
        }
    }

    /**
     * 获取用户信息
     */
    internal fun getUserInfo() {
        // Your own profile uses the no-argument getUserInfo, and it does not return, so the
        // getOtherUserInfo request below is sent for every profile, your own included.
        if (UserInfoManger.instance.isSelf(userId)) {
            mViewModel.getUserInfo()
        }//自己的get用户信息和别人的不一样
        if (!UserInfoManger.instance.isSelf(userId)) {
            // For other users, an empty id stops here with a toast before any request is sent;
            // otherwise the blacklist state is requested before the profile.
            if (userId.isNullOrEmpty()) {
                toast(
                    R.string.user_information_is_abnormal_user_empty
                )
                return
            } else {
                mViewModel.checkBlackList(
                    basePostBody().apply {
                        put("black_user_id", userId!!.toLong())
                        put("source", source!!)
                        put("sign", networkSignature(this))
                    }
                )
            }
        }
        // Example: userId "42", source "feed", collectID 0 produce a body with user_id 42 and
        // source, with no from_collect_id, and the signature added last.
        mViewModel.getOtherUserInfo(
            basePostBody().apply {
                put("user_id", userId!!.toLong())
                put("source", source!!)
                if (collectID > 0) {
                    put("from_collect_id", collectID)
                }
                put("sign", networkSignature(this))
            }
        )

    }

    /**
     * Fills the header from one entity and is called for the user-info response and for
     * update_user_info events; each optional field is hidden when it is empty or not positive.
     */
    internal fun showUserBaseInfo(userInfo: UserInfoEntity) {
        getView()?.user_name_tv?.text = userInfo.nickname
        getView()?.tool_bar_title?.text = userInfo.nickname
        //会员图片加载
        if (userInfo.vip_kind > 0) {
            getView()?.user_name_tv?.setTextColor(Color.parseColor("#FFFDCF7F"))
            getView()?.vip_tag_iv?.visible()
            Glide.with(this)
                .load(userInfo.vip_kind_img)
                .into(getView()?.vip_tag_iv!!)
        } else {
            getView()?.user_name_tv?.setTextColor(Color.parseColor("#ffffffff"))
            getView()?.vip_tag_iv?.gone()
        }
        //头像图片加载
        Glide
            .with(this)
            .load(userInfo.avatar)
            .into(getView()?.avatar_iv!!)
        //头像点击查看
        if (!userInfo.avatar.isNullOrBlank()) {
            // The avatar click is only bound when an avatar URL exists, and it opens the gallery
            // with that single image.
            getView()?.avatar_iv?.clickNoRepeat {
                startActivity<PersonalGalleryActivity>(
                    "images" to listOf(userInfo.avatar!!)
                )
            }
        }
        //介绍
        if (userInfo.intro.isNullOrBlank()) {
            // A blank introduction falls back to the no_profile_info text.
            getView()?.user_intro_tv?.text = getString(R.string.no_profile_info)
        } else {
            getView()?.user_intro_tv?.text = userInfo.intro
        }
        //封面
        if (!userInfo.cover_img.isNullOrBlank()) {
            Glide
                .with(this)
                .load(userInfo.cover_img)
                .into(getView()?.cover_iv!!)
            getView()?.cover_iv?.clickNoRepeat {
                // The viewer opens on the cover, with the avatar second; a missing avatar is left
                // out.
                ImageViewerHelperV2.showImages(requireContext(), listOfNotNull(userInfo.cover_img!!, userInfo.avatar), 0, false)
            }
        }
        // Friend, following and follower counts are shown as plain numbers.
        getView()?.tv_friend_cnt?.text = userInfo.friend_count.toString()
        getView()?.tv_following_cnt?.text = userInfo.followed_user_count.toString()
        getView()?.tv_followed_cnt?.text = userInfo.user_followed_count.toString()
        //性别
        if (userInfo.gender == 1) {
            getView()?.iv_user_gender?.setImageResource(R.drawable.boy_icon)
            getView()?.iv_gender?.setImageResource(R.drawable.pro_boy_icon)
            getView()?.age_gender_ly?.isSelected = false
        } else {
            getView()?.iv_user_gender?.setImageResource(R.drawable.girl_icon)
            getView()?.iv_gender?.setImageResource(R.drawable.pro_girl_icon)
            getView()?.age_gender_ly?.isSelected = true
        }
        //年龄
        getView()?.tv_age?.text = userInfo.age
        //财富值图片加载
        if (TextUtils.isEmpty(userInfo.wealth_img)) {
            // An empty wealth image hides the tag; otherwise it is shown and loaded with Glide.
            getView()?.wealth_tag_iv?.visibility = View.GONE
        } else {
            getView()?.wealth_tag_iv?.visibility = View.VISIBLE
            Glide.with(this)
                .load(userInfo.wealth_img)
                .into(getView()?.wealth_tag_iv!!)
        }
        //数据
        getView()?.tv_user_stage?.text = userInfo.infos
        //意向
        if ((userInfo.intent.isNullOrEmpty())) {
            getView()?.tv_intent_des?.gone()
        } else {
            getView()?.tv_intent_des?.visible()
            getView()?.tv_intent_des?.text = userInfo.intent
        }
        //爱情观
        if (TextUtils.isEmpty(userInfo.love_concept)) {
            getView()?.love_concept_ly?.visibility = View.GONE
        } else {
            getView()?.love_concept_ly?.visibility = View.VISIBLE
            getView()?.tv_love_concept?.text = userInfo.love_concept
        }
        //地址
        if ((userInfo.province.isNullOrBlank()) and (userInfo.city.isNullOrBlank())) {
            getView()?.tv_address?.gone()
        } else {
            getView()?.tv_address?.text = userInfo.province + userInfo.city
            getView()?.tv_address?.visible()
        }
        //身高
        if ((userInfo.height ?: 0) <= 0) {
            getView()?.tv_height?.gone()
        } else {
            getView()?.tv_height?.text = "${userInfo.height}cm"
            getView()?.tv_height?.visible()
        }
        //体重
        if ((userInfo.weight ?: 0) <= 0) {
            getView()?.tv_weight?.gone()
        } else {
            getView()?.tv_weight?.text = "${userInfo.weight}斤"
            getView()?.tv_weight?.visible()
        }
        //星座
        if ((userInfo.sign.isNullOrBlank())) {
            getView()?.tv_zodiac_signs?.gone()
        } else {
            getView()?.tv_zodiac_signs?.text = userInfo.sign
        }


    }


    /**
     * The type is 1 when isBlackList is true and 2 otherwise, so a checkBlackList of 1 sends type
     * 1.
     */
    private fun setBlackList(isBlackList: Boolean) {
        mViewModel.setBlackList(
            basePostBody().apply {
                put("black_user_id", userId!!.toLong())
                put("type", if (!isBlackList) 2 else 1)
                put("sign", networkSignature(this))
            }
        )
    }


    /**
     * A state pager adapter whose data list holds the tab titles; every page fragment is built for
     * the same userId.
     */
    class InnerAdapter(val userId: String, fm: FragmentManager) : BaseFrgStatePagerAdapter<String>(fm) {

        //0:漂流瓶 1:相册 2:好朋友
        override fun getItem(position: Int): Fragment =
            when (position) {
                // Position 2 and any other position beyond 1 also produce fragments, but initView
                // supplies two titles, so the pages in use are 0 and 1.
                0 -> newUserBottlesFrg(userId)
                1 -> newUserPhotoWallFrg(userId)
                2 -> newBarFriendListFrg(userId)
                else -> newUserPhotoWallFrg(userId)
            }

        /**
         * Each fragment returned is stored in registeredFragments under its position; the upload
         * button calls this method with position 1 and casts the result to UserPhotoWallFrg.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Fragment {
            val fragment = super.instantiateItem(container, position) as Fragment
            registeredFragments.put(position, fragment)
            return fragment
        }

        /**
         * The title is the data item at that position, meaning the string added in initView or its
         * Bus-updated form.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return getItemData(position)
        }

    }
}
