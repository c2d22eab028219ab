/*
 * Shows the invite-friends screen: three non-swipeable reward tabs over a pager, a rules dialog, a
 * poster share dialog, and a progress bar sized from the server's invite stage. initData requests
 * the invite configs and the invite stage, and the observers in registerVMObserve hold on to the
 * configs and pass the stage to setProgress. The stored configs supply the rules text and share
 * target for the click handlers, with built-in text used until they arrive or when they are blank.
 * switchTab keeps the tab underline and the pager page in step, and setProgress may call it to
 * move to the tab the server marks as selected.
 */
package com.valrato.hole.ui.activity.vip

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import com.valrato.hole.R
import com.valrato.hole.base.BaseFragmentPagerAdapter
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.entity.InviteConfigsEntity
import com.valrato.hole.entity.InviteStageEntity
import com.valrato.hole.extend.invisible
import com.valrato.hole.extend.setOnclickNoRepeat
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.valrato.hole.manger.MyActivityLifecycleManger
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.dialog.CommonUseDialog
import com.valrato.hole.ui.dialog.ShareInvitePosterDialog
import com.valrato.hole.viewmodel.ShareViewModel
import com.gyf.immersionbar.ImmersionBar
import com.umeng.socialize.UMShareAPI
import kotlinx.android.synthetic.main.activity_invite_friend.*

class InviteFriendActivity : BaseVMActivity<ShareViewModel>() {
    // Pager index n holds the fragment built with n + 1, so tab number t always maps to page t -
    // 1.
    private val fragmentList by lazy {
        arrayListOf(
            InviteFriendDetailsFragment(1),
            InviteFriendDetailsFragment(2),
            InviteFriendDetailsFragment(3)
        )
    }
    // Starts at 0 so the first switchTab(1) in initView passes the same-tab check.
    private var currentTab: Int = 0

    // Stays null until the configs observer fires, and is set again on each later emission.
    private var inviteConfigs: InviteConfigsEntity? = null

    override fun layoutId(): Int {
        return R.layout.activity_invite_friend
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .fullScreen(true)
            .transparentNavigationBar()
            .init()
    }

    override fun showTitle(): Boolean {
        return false
    }

    override fun initView(savedInstanceState: Bundle?) {

        // Keeps all three fragments alive, and with user input off, the page changes only through
        // the tab clicks.
        viewPager.offscreenPageLimit = 3
        viewPager.adapter = BaseFragmentPagerAdapter(this).setFragmentList(fragmentList)
        viewPager.isUserInputEnabled = false

        switchTab(1)

    }

    override fun initData() {
        mViewModel.getInviteConfigs()
        mViewModel.getInviteStage()
    }

    override fun onViewClick() {
        // 添加OnclickNoRepeat点击事件
        setOnclickNoRepeat(
            *arrayOf(
                back_btn,
                invite_rank_explanation_btn,
                share_btn,
                tab_one,
                tab_two,
                tab_thr
            )
        ) {
            // Every registered view has one branch here, and each tab click goes through
            // switchTab, which ignores the tab already shown.
            when (it.id) {
                R.id.back_btn -> {
                    MyActivityLifecycleManger.instance.finishCurrentActivity()
                }
                R.id.invite_rank_explanation_btn -> {
                    // Uses the server explanation when it is non-blank, otherwise the built-in
                    // rules text.
                    val message = if (!inviteConfigs?.explanation.isNullOrBlank()) {
                        inviteConfigs?.explanation
                    } else {
                        "邀请得权益规则\n" +
                            "如何邀请:\n" +
                            "分享海报到第三方平台，好友通过海报扫码下载注册并且登录树洞小酒馆后，则邀请成功\n" +
                            "邀请权益:\n" +
                            "1.成功邀请任意1位好友，可以获得优惠券8元\n" +
                            "2.成功邀请任意3位好友，可以获得优惠券20元\n" +
                            "3.成功邀请6位好友，可以获得优惠券35元"
                    }

                    // A single-button dialog with no secondary button label.
                    val textDialog = CommonUseDialog.newInstance(
                        "挑战赛活动规则",
                        message.orEmpty(),
                        "",
                        "知道了",
                        false, oneBtn = true, wrapBtn = false
                    )
                    textDialog.show(supportFragmentManager, "")
                }
                R.id.share_btn -> {
                    // Prefers the configured share URL, otherwise builds one from the user id
                    // taken from the token.
                    val msg = if (null != inviteConfigs && !inviteConfigs?.url.isNullOrBlank()) {
                        inviteConfigs?.url
                    } else {
                        "https://invite.app.example?inviteId=" + UserInfoManger.instance.getUserIdByToken()
                    }
                    ShareInvitePosterDialog.newInstance(msg!!).show(supportFragmentManager, "")
                }
                R.id.tab_one -> {
                    switchTab(1)
                }
                R.id.tab_two -> {
                    switchTab(2)
                }
                R.id.tab_thr -> {
                    switchTab(3)
                }
            }
        }
    }

    override fun registerVMObserve() {
        mViewModel.mInviteConfigs.observe(this) {
            // Stores the data whether or not the request succeeded, so a failed or empty result
            // leaves the click handlers on their fallbacks.
            inviteConfigs = it.data
        }

        mViewModel.mInviteStage.observe(this) {
            // A success with null data shows the generic abnormal-data toast, and any failure
            // shows the server message.
            if (it.isSuccess()) {
                if (null == it.data) {
                    toast(R.string.abnormal_data_msg)
                } else {
                    setProgress(it.data!!)
                }
            }

            if (!it.isSuccess()) {
                toast(it.message)
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the share SDK's resources held for this activity.
        UMShareAPI.get(this).release()
    }

    // Tab 1 or 2 lights its own underline, and any other value falls to the third. Page index is
    // tab - 1, changed without animation.
    private fun switchTab(tabIndex: Int) {
        if (currentTab == tabIndex) return
        currentTab = tabIndex
        when (tabIndex) {
            1 -> {
                tab_line_one.visible()
                tab_line_two.invisible()
                tab_line_thr.invisible()
            }
            2 -> {
                tab_line_one.invisible()
                tab_line_two.visible()
                tab_line_thr.invisible()
            }
            else -> {
                tab_line_one.invisible()
                tab_line_two.invisible()
                tab_line_thr.visible()
            }
        }
        viewPager.setCurrentItem(currentTab - 1, false)
    }

    private fun setProgress(stageInfo: InviteStageEntity) {
        // Titles and the selected tab are applied only when exactly three entries arrive. If
        // several entries have select == 1, the last one wins.
        if (stageInfo.list.size == 3) {
            tab_one_tv.text = stageInfo.list[0].title
            tab_two_tv.text = stageInfo.list[1].title
            tab_three_tv.text = stageInfo.list[2].title

            for (tab in stageInfo.list) {
                if (tab.select == 1) {
                    switchTab(stageInfo.list.indexOf(tab) + 1)
                }
            }
        }

        // With need "2" and reward "20元" the text is "差2人立得20元". need_position is 1 and
        // reward_position is 5, so each value is colored, bold and 21dp over its own length.
        // indexOf returns the first match in the whole string.
        if (stageInfo.need.isNotEmpty() && stageInfo.reward.isNotEmpty()) {
            val str = "差" + stageInfo.need + "人立得" + stageInfo.reward
            val builder = SpannableString(str)

            val need_position = str.indexOf(stageInfo.need)
            val reward_position = str.indexOf(stageInfo.reward)

            val needForegroundColorSpan = ForegroundColorSpan(Color.parseColor("#F44630"))
            val rewardForegroundColorSpan = ForegroundColorSpan(Color.parseColor("#BD600A"))
            // The second argument true makes the size density-independent.
            val needAbsoluteSizeSpan = AbsoluteSizeSpan(21, true)
            val needStyleSpan = StyleSpan(Typeface.BOLD)
            val rewardAbsoluteSizeSpan = AbsoluteSizeSpan(21, true)
            val rewardStyleSpan = StyleSpan(Typeface.BOLD)
            builder.setSpan(
                needForegroundColorSpan,
                need_position,
                need_position + stageInfo.need.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.setSpan(
                rewardForegroundColorSpan,
                reward_position,
                reward_position + stageInfo.reward.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.setSpan(
                needAbsoluteSizeSpan,
                need_position,
                need_position + stageInfo.need.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.setSpan(
                rewardAbsoluteSizeSpan,
                reward_position,
                reward_position + stageInfo.reward.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.setSpan(
                needStyleSpan,
                need_position,
                need_position + stageInfo.need.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.setSpan(
                rewardStyleSpan,
                reward_position,
                reward_position + stageInfo.reward.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            invite_tips_tv.text = builder
        } else {
            // Without both need and reward, the plain title is shown unstyled.
            invite_tips_tv.text = stageInfo.title
        }

        invite_des_tv.text = stageInfo.desc
        share_btn.text = stageInfo.action

        // With three stages each slot gets its own. Otherwise the middle slot is hidden and
        // stage[0] and stage[1] fill the outer slots, so stage needs at least two entries.
        if (stageInfo.stage.size == 3) {
            progress_info_one_layout.visible()
            progress_info_one_title_tv.text = stageInfo.stage[0].title
            progress_info_one_des_tv.text = stageInfo.stage[0].desc

            progress_info_two_layout.visible()
            progress_info_two_title_tv.text = stageInfo.stage[1].title
            progress_info_two_des_tv.text = stageInfo.stage[1].desc

            progress_info_thr_layout.visible()
            progress_info_thr_title_tv.text = stageInfo.stage[2].title
            progress_info_thr_des_tv.text = stageInfo.stage[2].desc

        } else {
            progress_info_one_layout.visible()
            progress_info_one_title_tv.text = stageInfo.stage[0].title
            progress_info_one_des_tv.text = stageInfo.stage[0].desc

            progress_info_two_layout.invisible()

            progress_info_thr_layout.visible()
            progress_info_thr_title_tv.text = stageInfo.stage[1].title
            progress_info_thr_des_tv.text = stageInfo.stage[1].desc
        }

        // Size the progress bar once the layouts have been measured
        progress.postDelayed({
            // Values read in the 100 ms delayed callback, after layout, so measuredWidth and
            // measuredHeight are no longer 0.
            val marginEnd: Int
            // Progress 0 gives width 0, 1 reaches half the first stage, and 2 reaches half the
            // background, both plus 5. Larger values below stage_count add a share of the right
            // half. With a background of 600, a third-layout height of 40, progress 3 and
            // stage_count 6: 300 + 280 * 1 / 6 = 346.
            if (stageInfo.progress < stageInfo.stage_count) {
                if (stageInfo.progress == 0) {
                    marginEnd = 0
                } else if (stageInfo.progress == 1) {
                    marginEnd = progress_info_one_layout.measuredWidth / 2 + 5
                } else if (stageInfo.progress == 2) {
                    marginEnd = progress_bg.measuredWidth / 2 + 5
                } else {
                    val avgProgress =
                        progress_bg.measuredWidth / 2f - progress_info_thr_layout.measuredHeight / 2f
                    marginEnd =
                        (progress_bg.measuredWidth / 2f + (avgProgress * (stageInfo.progress - 2) / stageInfo.stage_count)).toInt()
                }
            } else {
                // At or past stage_count the width starts at half the first layout plus (progress
                // % stage_count) / stage_count of the span between stage centers. Layouts of 100
                // on a 600 background with progress 8 and count 6 give 50 + 2 * 500 / 6 = 216. A
                // stage_count of 0 reaching the modulo throws ArithmeticException.
                val avgProgress =
                    progress_bg.measuredWidth - progress_info_one_layout.measuredWidth / 2f - progress_info_thr_layout.measuredWidth / 2f
                marginEnd =
                    progress_info_one_layout.measuredWidth / 2 + (stageInfo.progress % stageInfo.stage_count * avgProgress / stageInfo.stage_count).toInt()
            }
            // The computed value becomes the bar's width at full height, replacing its previous
            // layout params.
            progress.layoutParams = FrameLayout.LayoutParams(marginEnd, MATCH_PARENT)

        }, 100)
    }

}
