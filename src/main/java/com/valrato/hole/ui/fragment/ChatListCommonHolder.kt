/*
 * Binds a conversation row: it runs the parent holder's layout, then adds per-user extras looked
 * up by conversation id in the owning adapter's userVipInfos map. These extras are the title color
 * and VIP badge, a relation label, a gender icon, and a bottle count that takes the place of the
 * timeline text. Taps on the avatar and on the bottle count go to one callback along with the
 * tapped view's id, so the callback must be set for taps to have any effect.
 */
package com.valrato.hole.ui.fragment

import android.graphics.Color
import android.view.View
import com.bumptech.glide.Glide
import com.valrato.hole.R
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.isNull
import com.valrato.hole.extend.visible
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo
import com.tencent.qcloud.tuikit.tuiconversation.ui.view.ConversationCommonHolder

class ChatListCommonHolder(itemView: View) : ConversationCommonHolder(itemView) {

    /**
     * Stays null until setAvatarClickCallback is called, and taps do nothing while it is null.
     */
    private var onAvatarClick: ((id: Int, userId: String) -> Unit)? = null

    fun setAvatarClickCallback(block: (id: Int, userId: String) -> Unit) {
        onAvatarClick = block
    }

    override fun layoutViews(conversation: ConversationInfo, position: Int) {
        super.layoutViews(conversation, position)
        // The color is reset on every bind because a recycled view keeps the previous row's VIP
        // color.
        titleText.setTextColor(Color.WHITE)
        vipTag.gone()//先隐藏
        conversationIconView.clickNoRepeat {
            onAvatarClick?.invoke(R.id.conversation_icon, conversation.id)
        }
        tvBottleNum.clickNoRepeat {
            onAvatarClick?.invoke(R.id.tv_bottle_num, conversation.id)
        }
        // This cast throws if the holder is attached to any other adapter type.
        val adapter = mAdapter as ChatListAdapter
        val userVipInfos = adapter.userVipInfos[conversation.id]
        if (!userVipInfos.isNull()) {
            if (userVipInfos!!.vip_kind > 0) {
                titleText.setTextColor(Color.parseColor("#FDCF7F"))
                vipTag.visible()
                Glide.with(rootView.context)
                    .load("https://assets.example/hole_img/vip_tag%402x.png")
                    .into(vipTag)
            }
            if (userVipInfos?.relation_str?.isNotEmpty() == true) {
                focusTag.text = userVipInfos?.relation_str
                focusTag.visible()
            } else {
                focusTag.gone()
            }
            // Zero counts as a real value: a user_gender of 1 picks the boy icon, and any other
            // non-negative value picks the girl icon.
            if (userVipInfos?.user_gender != null && (userVipInfos?.user_gender ?: -1) >= 0) {
                userGender.visible()
                Glide.with(rootView.context).load(
                    if (userVipInfos?.user_gender == 1) R.drawable.boy_icon else R.drawable.girl_icon
                ).into(userGender)
            } else {
                userGender.gone()
            }
            // A bottle_num of 0 still shows the count and hides the timeline.
            if (userVipInfos?.bottle_num != null && (userVipInfos?.bottle_num ?: -1) >= 0) {
                timelineText.gone()
                tvBottleNum.visible()
                tvBottleNum.text =
                    rootView.context.getString(R.string.chat_user_new_bottle_num, userVipInfos?.bottle_num)
            } else {
                tvBottleNum.gone()
                // The timeline is shown again only when it has text; otherwise it keeps its
                // earlier visibility.
                if (timelineText.text.isNotEmpty()) {
                    timelineText.visible()
                }
            }
        } else {
            // With no entry for this id, every extra is hidden so a recycled row shows none of
            // them.
            vipTag.gone()
            focusTag.gone()
            userGender.gone()
            tvBottleNum.gone()
            if (timelineText.text.isNotEmpty()) {
                timelineText.visible()
            }
        }
    }
}
