/*
 * Binds each item as an image source loaded by Glide into the row's avatar view, with the default
 * avatar as the placeholder. Each item is cast to String, so any other item type throws
 * ClassCastException.
 */
package com.valrato.hole.ui.activity.vip

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.tencent.qcloud.tuikit.tuiconversation.R as TUIConversationR

class InviteStageRewardAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_invite_stage_reward) {

    override fun convert(holder: BaseViewHolder, item: Any) {
        val item = item as String
        Glide.with(context).load(item).placeholder(R.drawable.default_avatar)
            .into(holder.getView<ImageView>(TUIConversationR.id.avatar_iv))
    }
}
