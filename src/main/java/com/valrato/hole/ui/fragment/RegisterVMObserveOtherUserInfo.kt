/*
 * Observer for another user's profile entity that sets what the profile screen shows. Non-null
 * data is stored in fragment.otherUserInfo, then each section is switched in turn: WeChat icon and
 * optional dialog, voice player, accompany entry, follow buttons, relation broadcast, base info,
 * location tag, alert and tab title. Null data changes nothing. Every lookup goes through
 * requireView(), so the fragment's view must exist when this runs.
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

internal class RegisterVMObserveOtherUserInfo(
    private val fragment: PersonalInfoFragment
) : (OtherUserInfoEntity?) -> Unit {
    override fun invoke(data: OtherUserInfoEntity?) {
        if (null != data) {
            fragment.otherUserInfo = data
            // The WeChat icon appears only when wx.show is 1 and the chat button is currently
            // visible; every other case hides it.
            if (data.wx.show == 1) {
                if (fragment.requireView().findViewById<BLButton>(R.id.btn_go_to_chat).visibility == View.VISIBLE) {
                    fragment.requireView().findViewById<BLImageView>(R.id.iv_wechat).visible()
                    // The flag is cleared right after the dialog is shown, so later emissions do
                    // not reopen it unless something sets the flag again.
                    if (fragment.shouldAutoShowWechat){
                        // The confirm action copies wx_account, not the displayed wx.content,
                        // before opening WeChat.
                        MyDialogs(fragment.requireActivity()).show("TA的微信号", data.wx.content, null, null, "复制并去微信") {
                            fragment.requireContext().clipboardCopyText(data.wx.wx_account)
                            fragment.requireContext().jumpToWeChat()
                        }
                        fragment.shouldAutoShowWechat = false
                    }
                } else {
                    fragment.requireView().findViewById<BLImageView>(R.id.iv_wechat).gone()
                }
            } else {
                fragment.requireView().findViewById<BLImageView>(R.id.iv_wechat).gone()
            }
            //是否能显示语音
            if (data.voice_url.isNullOrEmpty()) {
                //不显示即可
                fragment.requireView().findViewById<RecordPlayView>(R.id.voice_play_view).invisible()
            } else {
                // A non-empty voice_url shows the player and passes voice_sec as its duration; a
                // null or empty one makes it invisible.
                fragment.requireView().findViewById<RecordPlayView>(R.id.voice_play_view).visible()
                fragment.requireView().findViewById<RecordPlayView>(R.id.voice_play_view)
                    .setDuration(data.voice_sec)
            }
            // When has_chat_with is 1, the entry image is shown, and its drawable depends on
            // whether userId is the current user; any other value hides it.
            if (data.has_chat_with == 1) {
                fragment.requireView().findViewById<ImageView>(R.id.iv_accompany_store).visible()
                if (UserInfoManger.instance.isSelf(fragment.userId)) {
                    Glide.with(fragment)
                        .load(R.drawable.my_with_btn)
                        .into(fragment.requireView().findViewById<ImageView>(R.id.iv_accompany_store))
                } else {
                    Glide.with(fragment)
                        .load(R.drawable.accompany_store_entry)
                        .into(fragment.requireView().findViewById<ImageView>(R.id.iv_accompany_store))
                }
            } else {
                fragment.requireView().findViewById<ImageView>(R.id.iv_accompany_store).gone()
            }
            // The edit button is always hidden here. The follow pair is switched only for other
            // users: relation 1 or 3 shows unfollow, and anything else shows follow.
            fragment.requireView().findViewById<ImageView>(R.id.edit_info_btn).gone()
            if (!UserInfoManger.instance.isSelf(fragment.userId)) {
                // 显示关注按钮
                if (data.relation == 1 || data.relation == 3) {
                    fragment.requireView().findViewById<com.noober.background.view.BLTextView>(R.id.tv_follow).gone()
                    fragment.requireView().findViewById<BLTextView>(R.id.tv_unfollow).visible()
                } else {
                    fragment.requireView().findViewById<com.noober.background.view.BLTextView>(R.id.tv_follow).visible()
                    fragment.requireView().findViewById<BLTextView>(R.id.tv_unfollow).gone()
                }
            }
            // The relation is posted on every non-null emission, including for the current user,
            // whether or not it changed.
            LiveEventBus.get("change_relation", Int::class.javaObjectType)
                .post(data.relation)
            fragment.showUserBaseInfo(data)
            // A null or empty location_tag hides the tag panel and its arrow. Otherwise both are
            // shown, the tag text is set, and the avatar is loaded into the round image.
            if (data.location_tag.isNullOrEmpty()) {
                fragment.requireView().findViewById<ConstraintLayout>(R.id.cl_bottom_tag).gone()
                fragment.requireView().findViewById<ImageView>(R.id.iv_bottom_tag_arrow).gone()
            } else {
                fragment.requireView().findViewById<ConstraintLayout>(R.id.cl_bottom_tag).visible()
                fragment.requireView().findViewById<ImageView>(R.id.iv_bottom_tag_arrow).visible()
                fragment.requireView().findViewById<TextView>(R.id.tv_bottom_tag_tips)
                    .setText(data.location_tag)
                Glide.with(fragment).load(data.avatar)
                    .into(fragment.requireView().findViewById<QMUIRadiusImageView2>(R.id.iv_bottom_tag_avatar))
            }
            // A non-null alert_msg opens a dialog whose only button, OK, just dismisses it.
            data.alert_msg?.let {
                MaterialDialog.Builder(fragment.requireContext())
                    .title(R.string.dialog_kind_tips)
                    .content(it)
                    .positiveText("OK")
                    .onPositive { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
            }
            fragment.viewPagerAdapter?.let {
                // The third tab's title is rewritten only when the adapter exists and has more
                // than two pages. For example, friend_count 5 gives the string resource followed
                // by "5".
                if (it.count > 2) {
                    val tab =
                        fragment.requireView().findViewById<TabLayout>(R.id.tab_layout)
                            .getTabAt(2)
                    tab?.let { it.text = fragment.getString(R.string.app_drinking_buddies) + data.friend_count }
                }
            }
        }
    }

}
