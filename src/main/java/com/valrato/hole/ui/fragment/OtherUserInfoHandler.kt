/*
 * Applies another user's profile to PersonalInfoFragment's screen when it arrives, and does
 * nothing for a null entity. The entity is kept as otherUserInfo, then each block sets one area
 * from it: WeChat icon and a one-time dialog, voice player, chat entry image, follow buttons,
 * bottom tag, an alert dialog for any alert_msg, and the third tab's friend count. The relation is
 * also posted on the change_relation bus before showUserBaseInfo runs. Every view is found through
 * requireView(), so this must only run while the fragment's view exists.
 */
package com.valrato.hole.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.valrato.hole.R
import com.valrato.hole.entity.userInfo.OtherUserInfoEntity
import com.valrato.hole.extend.clipboardCopyText
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.invisible
import com.valrato.hole.extend.jumpToWeChat
import com.valrato.hole.extend.visible
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.dialog.MaterialDialog
import com.valrato.hole.ui.dialog.MyDialogs
import com.valrato.hole.widget.RecordPlayView
import com.google.android.material.tabs.TabLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.noober.background.view.BLButton
import com.noober.background.view.BLImageView
import com.noober.background.view.BLTextView
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2

class OtherUserInfoHandler(private val owner: PersonalInfoFragment): Function1<OtherUserInfoEntity?,Unit>{
    override fun invoke(p1: OtherUserInfoEntity?) {
        p1?.let {
            owner.apply {
                // Kept on the fragment; the steps below read from the local entity, not from this
                // field.
                otherUserInfo = it
                // 以消息聊天界面显示为基础
                if (it.wx.show== 1 && requireView().findViewById<BLButton>(R.id.btn_go_to_chat).visibility==View.VISIBLE) {
                    requireView().findViewById<BLImageView>(R.id.iv_wechat).visible()
                    // shouldAutoShowWechat works as a one-shot flag: it is cleared right after the
                    // dialog is shown, so later deliveries do not reopen it.
                    if (shouldAutoShowWechat){
                        // The dialog text is wx.content, but the button copies wx.wx_account to
                        // the clipboard before switching to WeChat.
                        MyDialogs(requireActivity()).show("TA的微信号",it.wx.content,null,null,"复制并去微信"){
                            requireContext().clipboardCopyText(it.wx.wx_account)
                            requireContext().jumpToWeChat()
                        }
                        shouldAutoShowWechat = false
                    }
                }else{
                    requireView().findViewById<BLImageView>(R.id.iv_wechat).gone()
                }
                // A null or empty voice_url hides the player with invisible, which keeps its
                // layout space, unlike the gone used elsewhere.
                when(it.voice_url.isNullOrEmpty()){
                    false->{
                        // 有声音介绍
                        requireView().findViewById<RecordPlayView>(R.id.voice_play_view).visible()
                        requireView().findViewById<RecordPlayView>(R.id.voice_play_view).setDuration(it.voice_sec)
                    }
                    true->{
                        // 没有声音介绍
                        requireView().findViewById<RecordPlayView>(R.id.voice_play_view).invisible()
                    }
                }
                // 聊过天时显示入口
                if (it.has_chat_with == 1){
                    requireView().findViewById<ImageView>(R.id.iv_accompany_store).visible()
                    // 他人的主页
                    if (!UserInfoManger.instance.isSelf(userId)){
                        Glide.with(this).load(R.drawable.accompany_store_entry).into(requireView().findViewById<ImageView>(R.id.iv_accompany_store))
                    }else{
                        // 自己的主页
                        Glide.with(this).load(R.drawable.my_with_btn).into(requireView().findViewById<ImageView>(R.id.iv_accompany_store))
                    }
                }else{
                    // Any has_chat_with other than 1 takes this branch.
                    requireView().findViewById<ImageView>(R.id.iv_accompany_store).gone()
                }
                // 隐藏编辑按钮
                requireView().findViewById<ImageView>(R.id.edit_info_btn).gone()
                // 控制关注/取消关注的显示
                if (!UserInfoManger.instance.isSelf(userId)) {
                    when(it.relation){
                        // Relations 1 and 3 show unfollow; every other value, for example 0 or 2,
                        // shows follow.
                        1,3->{
                            requireView().findViewById<BLTextView>(R.id.tv_follow).gone()
                            requireView().findViewById<BLTextView>(R.id.tv_unfollow).visible()
                        }
                        else->{
                            // 显示关注
                            requireView().findViewById<BLTextView>(R.id.tv_follow).visible()
                            requireView().findViewById<BLTextView>(R.id.tv_unfollow).gone()
                        }
                    }
                }
                // 通知关系变化
                LiveEventBus.get("change_relation", Int::class.javaObjectType)
                    .post(it.relation)
                // Fills the remaining profile fields from the same entity, after the relation has
                // been posted.
                showUserBaseInfo(it)
                // 底部标签的显示
                when(it.location_tag.isNullOrEmpty()){
                    // A non-empty location_tag shows the tag bar and arrow with its text and the
                    // user's avatar; null or empty hides both.
                    false->{
                        requireView().findViewById<ConstraintLayout>(R.id.cl_bottom_tag).visible()
                        requireView().findViewById<ImageView>(R.id.iv_bottom_tag_arrow).visible()
                        // 更新底部标签
                        requireView().findViewById<TextView>(R.id.tv_bottom_tag_tips).text = it.location_tag
                        // Glide.with(this) binds the load to the fragment's lifecycle.
                        Glide.with(this).load(it.avatar).into(requireView().findViewById<QMUIRadiusImageView2>(R.id.iv_bottom_tag_avatar))
                    }
                    else->{
                        requireView().findViewById<ConstraintLayout>(R.id.cl_bottom_tag).gone()
                        requireView().findViewById<ImageView>(R.id.iv_bottom_tag_arrow).gone()
                    }
                }
                // 显示提示框
                it.alert_msg?.let { message->
                    MaterialDialog.Builder(requireContext())
                        .title(R.string.dialog_kind_tips)
                        .content(message)
                        .positiveText("OK")
                        .onPositive { dialog, _ ->
                            dialog.dismiss()
                        }.show()
                }
                // 更新第三个标签上的好友数量
                viewPagerAdapter?.let { adp->
                    if (adp.count > 2){
                        requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)?.run {
                            // friend_count is appended straight after the label with no separator,
                            // e.g. 5 gives the label followed by 5.
                            text = "${getString(R.string.app_drinking_buddies)}${it.friend_count}"
                        }
                    }
                }
            }
        }
    }
}
