/*
 * Binds friend rows with nickname, intro and avatar, and registers clicks on the home-page area,
 * the chat button and the remove icon. The constructor's type decides the extra look: only type 2
 * shows the remove icon and restyles the chat button from each friend's relation.
 */
package com.valrato.hole.adapter

import android.graphics.Color
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.userInfo.OtherUserInfoEntity
import com.noober.background.view.BLTextView

/**
 * type is fixed for the adapter's life, so every row takes the same branch.
 */
class MyFriendAdapter(private val type: Int) :
    BaseQuickAdapter<OtherUserInfoEntity, BaseViewHolder>(R.layout.item_layout_my_friend) {
    init {
        addChildClickViewIds(R.id.user_home_page_ly)
        addChildClickViewIds(R.id.chat_btn)
        addChildClickViewIds(R.id.iv_remove)
    }

    override fun convert(holder: BaseViewHolder, item: OtherUserInfoEntity) {
        holder.setText(R.id.user_name_tv, item.nickname)
            .setText(R.id.user_desc_tv, item.intro)

        // The avatar view is found by an id from the tuiconversation module's R; default_avatar
        // shows while the image loads.
        val avatarIv = holder.getView<ImageView>(com.tencent.qcloud.tuikit.tuiconversation.R.id.avatar_iv)
        Glide.with(avatarIv.context)
            .load(item.avatar)
            .placeholder(R.drawable.default_avatar)
            .into(avatarIv)

        // For other types this adapter never touches iv_remove, so it keeps the layout's
        // visibility.
        if (type == 2) {
            holder.setVisible(R.id.iv_remove, true)
        }

        if (type == 2) {
            // relation 2 gets the follow style with black text; any other relation gets the chat
            // style with confirm_text_color.
            if (item.relation == 2) {
                holder.itemView.findViewById<BLTextView>(R.id.chat_btn)
                    .setBackgroundResource(R.drawable.shape_my_friend_item_follow)
                holder.itemView.findViewById<BLTextView>(R.id.chat_btn).text = "回关"
                holder.itemView.findViewById<BLTextView>(R.id.chat_btn).setTextColor(Color.BLACK)
            } else {
                holder.itemView.findViewById<BLTextView>(R.id.chat_btn)
                    .setBackgroundResource(R.drawable.shape_my_friend_item_chat)
                holder.itemView.findViewById<BLTextView>(R.id.chat_btn).text = "聊天"
                holder.itemView.findViewById<BLTextView>(R.id.chat_btn)
                    .setTextColor(context.resources.getColor(R.color.confirm_text_color))
            }
        }
    }
}
