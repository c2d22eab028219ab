/*
 * Fragment for the "mine" tab: it shows the user's profile, VIP card, setting entries and two
 * reward tasks (rating the app and following an official account), each worth extra VIP days.
 * initData and onVisible ask UserInfoViewModel for user info, the VIP card and launch data.
 * Observers in registerVMObserve and Bus events then repaint the views, and most of these paths
 * end in showScoreAndWechat, which rereads the saved reward flags and recomputes the tab red dot.
 * A reward claim spans the lifecycle: jumpToAppMarket or jumpToWechat records when the user left,
 * and onResume grants the reward only if at least 8 seconds have passed.
 */
package com.valrato.hole.ui.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.bumptech.glide.Glide
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMFragment
import com.valrato.hole.entity.userInfo.UserInfoEntity
import com.valrato.hole.entity.vip.MyVipCardEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.clipboardCopyText
import com.valrato.hole.extend.goToAppMarket
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.isNull
import com.valrato.hole.extend.jumpToWeChat
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.setOnclickNoRepeat
import com.valrato.hole.extend.sign
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.activity.login.UserIntentAct
import com.valrato.hole.ui.activity.setting.HoleBarSettingActivity
import com.valrato.hole.ui.activity.setting.SettingActivity
import com.valrato.hole.ui.activity.user.MessageActivity
import com.valrato.hole.ui.activity.user.PersonalInfoActivity
import com.valrato.hole.ui.activity.vip.InviteFriendActivity
import com.valrato.hole.ui.activity.vip.WalletActivity
import com.valrato.hole.ui.dialog.AppPasswordChangeDialog
import com.valrato.hole.ui.dialog.AppPasswordVerifyDialog
import com.valrato.hole.ui.dialog.CommonUseDialog
import com.valrato.hole.utils.AppSDK
import com.valrato.hole.utils.Bus
import com.valrato.hole.utils.getSpValue
import com.valrato.hole.utils.putSpValue
import com.valrato.hole.viewmodel.UserInfoViewModel
import com.wuyr.activitymessenger.ActivityMessenger
import com.wuyr.activitymessenger.putExtras

import kotlinx.android.synthetic.main.fragment_mine_tab.*

// 我的
class MineTabFragment : BaseVMFragment<UserInfoViewModel>() {

    // Time of the last data request. onVisible compares against it to decide whether getUserInfo
    // gets true.
    private var lastRequestDataTime: Long = 0L
    // Set when the user leaves for the app market to claim the rating reward. 0 means no claim is
    // pending; onResume checks and clears it.
    private var jumpToAppMarketTime: Long = 0
    // Same as jumpToAppMarketTime, but for the official-account follow reward.
    private var jumpToWechatTime: Long = 0

    // Cached copy of the saved "has_scored_by_app_market" flag, refreshed by showScoreAndWechat. 0
    // or 1 means unclaimed and 2 means claimed; jumpToAppMarket only starts timing while it is 0
    // or 1.
    private var scoreByAppMarketStatus: Int = 0 //tab 提示状态
    // Cached copy of the saved "has_focused_wechat_oa" flag, with the same 0/1/2 meaning, read by
    // jumpToWechat.
    private var focusWechatOAStatus: Int = 0 //tab 提示状态
    private var needFillStage = true
    // Last notice values from the launchAppToHome result. They are kept so that any refresh path
    // can recompute the red dot. null means no data yet and counts as no notice.
    private var lastWalletNotice: Int? = null
    private var lastInviteNotice: Int? = null
    private var lastUnreadNotice: Int? = null


    override fun layoutId(): Int = R.layout.fragment_mine_tab


    override fun initView(savedInstanceState: Bundle?) {
        // Google Play builds hide the invite, rating and official-account entries. Every other
        // build shows them.
        if (AppSDK.isGooglePlay()) {
            invite_friend_layout.visibility = View.GONE
            score_layout.visibility = View.GONE
            wechat_oa_layout.visibility = View.GONE
        } else {
            invite_friend_layout.visibility = View.VISIBLE
            score_layout.visibility = View.VISIBLE
            wechat_oa_layout.visibility = View.VISIBLE
        }
        // This runs before any launch data arrives, so here the red dot can only come from the two
        // reward flags.
        this.showScoreAndWechat()
    }

    // Forces a user-info refresh and reloads launch data, but not the VIP card. Besides the first
    // load, it is called again after extra VIP days are granted, after a VIP purchase, after an
    // account switch and when UserIntentAct returns.
    override fun initData() {
        mViewModel.getUserInfo(true)
        mViewModel.launchAppToHome()
        lastRequestDataTime = System.currentTimeMillis()
    }

    override fun onVisible() {
        // The threshold is 1000*60*5 = 300000 ms. Both branches fetch the VIP card and launch data
        // and reset the timestamp to now, so only a gap of at least 5 minutes between consecutive
        // visits passes true. For example, visits at 0, 4 and 8 minutes all pass false, while a
        // visit at 14 minutes passes true.
        lastRequestDataTime = if ((System.currentTimeMillis() - lastRequestDataTime) >= (1000 * 60 * 5)) {
            mViewModel.getUserInfo(true)
            mViewModel.getMyVipCard()
            mViewModel.launchAppToHome()
            System.currentTimeMillis()
        } else {
            mViewModel.getUserInfo(false)
            mViewModel.getMyVipCard()
            mViewModel.launchAppToHome()
            System.currentTimeMillis()
        }
    }

    override fun onResume() {
        super.onResume()

        // A non-zero stamp means the user left for the market to rate. If the user returns 9 s
        // later, the reward path runs. If the user returns after 5 s, the dialog appears instead:
        // cancel drops the claim, and the other button reopens the market, which sets a new stamp.
        if (jumpToAppMarketTime != 0L) {
            if ((System.currentTimeMillis() - jumpToAppMarketTime) >= 8000) {//离开本页面8秒后才获得vip
                // The stamp is cleared first so the next resume cannot claim again. The flag is
                // saved as 2 before the request, so the hint and red dot update at once, whatever
                // the request returns.
                jumpToAppMarketTime = 0

                val map = basePostBody()
                map["extra_days"] = 7
                putSpValue("SaveSpKey", "has_scored_by_app_market", 2)
                showScoreAndWechat()
                mViewModel.getExtraVipDays(map, "has_scored_by_app_market")
            } else {
                showRewordDialog(
                    getString(R.string.reward_not_received),
                    getString(R.string.must_rate_reward_vip),
                    getString(R.string.my_button_cancel),
                    getString(R.string.my_button_appraise),
                    { jumpToAppMarketTime = 0 },
                    { jumpToAppMarket() })
            }
        }

        // Same claim flow as the market block, for following the official account after going to
        // WeChat.
        if (jumpToWechatTime != 0L) {
            if ((System.currentTimeMillis() - jumpToWechatTime) >= 8000) {
                jumpToWechatTime = 0

                val map = basePostBody()
                map["extra_days"] = 7
                putSpValue("SaveSpKey", "has_focused_wechat_oa", 2)
                showScoreAndWechat()
                mViewModel.getExtraVipDays(map, "has_focused_wechat_oa")
            } else {
                showRewordDialog(
                    getString(R.string.reward_not_received),
                    getString(R.string.must_follow_reward_vip),
                    getString(R.string.my_button_cancel),
                    getString(R.string.my_button_follow),
                    { jumpToWechatTime = 0 },
                    { jumpToWechat() })
            }
        }
    }

    override fun onViewClick() {
        // One handler is registered for all listed views, and `it` is the view that was clicked.
        setOnclickNoRepeat(
            more_layout,
            user_info_layout,
            app_password_layout,
            app_password_sb,
            score_layout,
            wechat_oa_layout,
            wallet_layout,
            invite_friend_layout,
            hole_bar_setting_layout,
            notification_layout,
            privacy_hole_bar_layout,
            user_intent_layout
        ) {
            when (it) {
                user_info_layout -> {
                    activity?.let { starter ->
                        starter.startActivity(
                            Intent(starter, PersonalInfoActivity::class.java)
                                .putExtras("userId" to UserInfoManger.instance.getUserIdByToken())
                        )
                    }
                }
                wallet_layout -> {
                    activity?.let { starter ->
                        starter.startActivity(Intent(starter, WalletActivity::class.java).putExtras())
                    }
                }
                invite_friend_layout -> {
                    activity?.let { starter ->
                        starter.startActivity(Intent(starter, InviteFriendActivity::class.java).putExtras())
                    }
                }
                // This toggles the app password. If it is on, the request sends is_security_on 0
                // with the stored code. If it is off and no code is stored, a dialog collects a
                // new code, and only callback type 0 sends it. If it is off and a code is stored,
                // the stored code is reused. Every branch reads userInfo with !!, so user info
                // must already be loaded, and sign() runs after every field is put.
                app_password_layout, app_password_sb -> {
                    if (UserInfoManger.instance.userInfo!!.is_security_on == 1) {
                        val map = basePostBody()
                        map.put("is_security_on", 0)
                        map.put("security_code", UserInfoManger.instance.userInfo!!.security_code)
                        map.sign()
                        mViewModel.updateAppPassword(map)
                    } else {
                        if (UserInfoManger.instance.userInfo!!.security_code.isNullOrBlank()) {
                            AppPasswordChangeDialog.newInstance(true).setCustomCallback { t, v ->
                                if (t == 0) {
                                    val map = basePostBody()
                                    map.put("is_security_on", 1)
                                    map.put("security_code", v as String)
                                    map.sign()
                                    mViewModel.updateAppPassword(map)
                                }
                            }.show(parentFragmentManager, "")
                        } else {
                            val map = basePostBody()
                            map.put("is_security_on", 1)
                            map.put("security_code", UserInfoManger.instance.userInfo!!.security_code)
                            map.sign()
                            mViewModel.updateAppPassword(map)
                        }
                    }
                }
                // Returning from UserIntentAct reloads the data through initData.
                user_intent_layout -> {
                    activity?.let { starter ->
                        ActivityMessenger.startActivityForResult<UserIntentAct>(starter) {
                            initData()
                        }
                    }
                }
                hole_bar_setting_layout -> {
                    activity?.let { starter ->
                        starter.startActivity(Intent(starter, HoleBarSettingActivity::class.java).putExtras())
                    }
                }
                notification_layout -> {
                    // The badge is cleared locally before the message list opens.
                    showNotificationUnreadCount(0)
                    activity?.let { starter ->
                        starter.startActivity(Intent(starter, MessageActivity::class.java).putExtras())
                    }
                }
                more_layout -> {
                    activity?.let { starter ->
                        starter.startActivity(Intent(starter, SettingActivity::class.java).putExtras())
                    }
                }
                //五星好评
                score_layout -> {
                    jumpToAppMarket()
                }
                //官方微信
                wechat_oa_layout -> {
                    // The account name is copied first so the user can paste it in WeChat. The
                    // dialog's left button does nothing, and the right button goes to WeChat.
                    requireContext().clipboardCopyText("example_official")
                    showRewordDialog(
                        getString(R.string.the_official_account_is_copied_successfully),
                        getString(R.string.the_official_account_follow),
                        getString(R.string.my_button_cancel),
                        getString(R.string.go_to_we_chat),
                        { },
                        { jumpToWechat() })
                }
            }
        }
    }

    override fun registerVMObserve() {
        // On failure, the switch is reset from the stored is_security_on so it does not show a
        // state the server rejected. Error code 10 fails without a toast.
        mViewModel.mUpdateAppPassword.observe(this) { result ->
            parseResult(result, {
                showScoreAndWechat()
            }, { errorMsg, errorCode ->
                app_password_sb.isChecked = UserInfoManger.instance.userInfo!!.is_security_on == 1

                if (errorCode != 10) {
                    requireContext().toast(errorMsg)
                }
            })
        }
        mViewModel.mUserInfo.observe(this) { result ->
            parseResult(result, {
                showScoreAndWechat()
            })
        }
        mViewModel.mMyVipCard.observe(this) { result ->
            parseResult(result, {
                showScoreAndWechat()
            })
        }
        // With a null result body, all three notices become null, which removes them as red-dot
        // reasons.
        mViewModel.mLaunchAppToHome.observe(this) { result ->
            parseResult(result, {
                lastWalletNotice = it?.is_wallet_notice
                lastInviteNotice = it?.is_invite_notice
                lastUnreadNotice = it?.unread_notice
                showScoreAndWechat()
            })
        }
        // Once extra days are granted, initData reloads the user info so the new VIP state shows.
        mViewModel.mVipExtraDaysInfo.observe(this) { result ->
            parseResult(result, {
                initData()
            })
        }

        // This event fills the avatar, name and password switch. If the password is on and
        // appPasswordChecked is false, the verify dialog is shown.
        Bus.observe<UserInfoEntity>("update_user_info", this) { entity ->
            Glide.with(this).load(entity.avatar).into(user_avatar_iv)

            user_name_tv.text = entity.nickname
            app_password_sb.isChecked = entity.is_security_on == 1

            if (entity.is_security_on == 1 && !UserInfoManger.instance.appPasswordChecked) AppPasswordVerifyDialog.newInstance().show(parentFragmentManager, "")
        }
        // The VIP card is always shown. The old click listener on vip_btn is removed first, so a
        // hidden button keeps no stale target. A vip_kind above 0 colors the name gold and shows
        // the flag image.
        Bus.observe<MyVipCardEntity>("update_user_vip_info", this) { entity ->
            vip_card_layout.visible()
            vip_btn.setOnClickListener(null)

            if (entity.vip_kind > 0) {
                user_name_tv.setTextColor(Color.parseColor("#FFFDCF7F"))
                vip_tag_iv.visible()
                Glide.with(this).load(entity.vip_flag_img).into(vip_tag_iv)
            } else {
                user_name_tv.setTextColor(Color.parseColor("#ffffffff"))
                vip_tag_iv.gone()
            }
            Glide.with(this).load(entity.vipcard.card_bg_img).into(vip_card_bg)

            vip_des_tv.text = entity.vipcard.vip_des
            gift_vip_des_tv.text = entity.vipcard.vip_extra_days_desc
            if (entity.vipcard.vip_extra_days_desc.isNullOrEmpty()) {
                gift_vip_des_tv.gone()
            } else {
                gift_vip_des_tv.visible()
            }

            if (entity.vipcard.buy_button_title.isNullOrBlank()) {
                vip_btn.gone()
                vip_btn_des_tv.gone()
            } else {
                vip_btn.visible()
                vip_btn.text = entity.vipcard.buy_button_title
                if (entity.vipcard.buy_button_promotion_title.isNullOrBlank()) {
                    vip_btn_des_tv.gone()
                } else {
                    vip_btn_des_tv.visible()
                    vip_btn_des_tv.text = entity.vipcard.buy_button_promotion_title
                }
                vip_btn.clickNoRepeat {
                    activity?.let { starter ->
                        starter.startActivity(Intent(starter, WalletActivity::class.java).putExtras())
                    }
                }
            }

            // The avatars block and the expiry block are independent. When both values are set,
            // the expiry block runs second and wins. When neither is set, these views keep their
            // previous state.
            if (!entity.vipcard.vip_avatars_img.isNullOrBlank()) {
                vips_iv.visible()
                vips_tv.visible()
                vip_exp_tv.gone()
                vip_no_tv.gone()
                Glide.with(this).load(entity.vipcard.vip_avatars_img).into(vips_iv)
                vips_tv.text = entity.vipcard.vip_num
            }

            if (!entity.vipcard.vip_exp_date.isNullOrBlank()) {
                vips_iv.gone()
                vips_tv.gone()
                vip_exp_tv.visible()
                vip_no_tv.visible()
                vip_exp_tv.text = entity.vipcard.vip_exp_date
                vip_no_tv.text = entity.vipcard.vip_no
            }
        }
        Bus.observe<Int>("purchase_vip_success", this) { num ->
            initData()
        }

        Bus.observe<Boolean>("refresh_score_and_wechat", this) {
            showScoreAndWechat()
        }

        Bus.observe<Int>("switch_account_success", this) {
            initData()
        }
    }


    // Flag 0 or 1 shows the icon and the extra-week hint, and 2 hides both. Any other value leaves
    // the views unchanged. The red dot is always recomputed afterwards, using the last stored
    // notices.
    private fun showScoreAndWechat() {
        scoreByAppMarketStatus = getSpValue("SaveSpKey", "has_scored_by_app_market", 0)
        when (scoreByAppMarketStatus) {
            0, 1 -> {
                score_iv.visible()
                score_tv.text = getString(R.string.get_an_extra_week_of_membership)
            }
            2 -> {
                score_iv.gone()
                score_tv.text = ""
            }
        }
        focusWechatOAStatus = getSpValue("SaveSpKey", "has_focused_wechat_oa", 0)
        when (focusWechatOAStatus) {
            0, 1 -> {
                wechat_oa_iv.visible()
                wechat_oa_tv.text = getString(R.string.get_an_extra_week_of_membership)
            }
            2 -> {
                wechat_oa_iv.gone()
                wechat_oa_tv.text = ""
            }
        }
        //tab红点
        showMineTabRedDot(lastWalletNotice, lastInviteNotice, lastUnreadNotice)
    }


    /**
     * @description 我的Tab红点处理
     * @param is_wallet_notice 钱包
     * @param is_invite_notice 邀请
     * @param unread_notice 未读消息
     */
    internal fun showMineTabRedDot(is_wallet_notice: Int?, is_invite_notice: Int?, unread_notice: Int?) {
        // The checks run in priority order, and the first reason found posts true and returns.
        // false is posted only when both rewards are claimed (flag 2) and every notice is null or
        // 0. For example, flags 2 and 2 with wallet 0, invite null and unread 3 still post true.
        val scoreByAppMarketStatus = getSpValue("SaveSpKey", "has_scored_by_app_market", 0)
        if (scoreByAppMarketStatus < 2) {
            Bus.post("show_mine_tab_red_dot", true)
            return
        }
        val focusWechatOAStatus = getSpValue("SaveSpKey", "has_focused_wechat_oa", 0)
        if (focusWechatOAStatus < 2) {
            Bus.post("show_mine_tab_red_dot", true)
            return
        }
        if (is_wallet_notice != null && is_wallet_notice != 0) {
            Bus.post("show_mine_tab_red_dot", true)
            return
        }
        if (is_invite_notice != null && is_invite_notice != 0) {
            Bus.post("show_mine_tab_red_dot", true)
            return
        }
        if (unread_notice != null && unread_notice != 0) {
            Bus.post("show_mine_tab_red_dot", true)
            return
        }
        Bus.post("show_mine_tab_red_dot", false)
    }

    /**
     * @description 展示通知消息数量
     */
    internal fun showNotificationUnreadCount(unread: Int?) {
        // null hides the badge, 1..99 shows the number and 100 or more shows "99+". 0 or a
        // negative count also hides it. For example, 150 shows "99+", and the click handler's 0
        // hides it.
        if (unread.isNull()) {
            notification_unread_tv.gone()
        }
        when (unread) {
            null -> {
            }
            in 1..99 -> {
                notification_unread_tv.visible()
                notification_unread_tv.text = unread.toString()
            }
            in 100..Int.MAX_VALUE -> {
                notification_unread_tv.visible()
                notification_unread_tv.text = "99+"
            }
            else -> {
                notification_unread_tv.gone()
            }
        }
    }

    /**
     * @description 去应用市场
     */
    private fun jumpToAppMarket() {
        // Timing starts only when goToAppMarket returns true and the reward is still unclaimed, so
        // an already claimed reward never triggers the onResume check.
        if (requireContext().goToAppMarket("com.valrato.hole")) {
            if (scoreByAppMarketStatus == 0 || scoreByAppMarketStatus == 1) {
                jumpToAppMarketTime = System.currentTimeMillis()
            }
        }
    }

    /**
     * @description 去微信
     */
    internal fun jumpToWechat() {
        // A blank return from jumpToWeChat is taken as a successful jump. Only then, and only
        // while the reward is unclaimed, is the stamp set.
        if (requireContext().jumpToWeChat().isBlank()) {
            if (focusWechatOAStatus == 0 || focusWechatOAStatus == 1) {
                jumpToWechatTime = System.currentTimeMillis()
            }
        }
    }


    /**
     * @description 对话框
     */
    internal fun showRewordDialog(title: String, content: String, lefBtnText: String, rightBtnText: String, leftClick: () -> Unit, rightClick: () -> Unit) {
        // Callback type 0 runs leftClick, and any other type runs rightClick.
        CommonUseDialog.newInstance(title, content, lefBtnText, rightBtnText).setCustomCallback { t, v ->
            if (t == 0) {
                leftClick.invoke()
            } else {
                rightClick.invoke()
            }
        }.show(parentFragmentManager, "")
    }

}
