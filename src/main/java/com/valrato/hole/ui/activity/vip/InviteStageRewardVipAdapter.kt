/*
 * Binds each ranked invite reward row: nickname, description, date, and an avatar loaded with
 * Glide that shows default_avatar until the image arrives.
 */
package com.valrato.hole.ui.activity.vip

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.InviteStageRewardEntity

class InviteStageRewardVipAdapter :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_invite_stage_reward_vip) {
    override fun convert(holder: BaseViewHolder, item: Any) {
        // Items are typed Any, so every item must be an InviteStageRewardEntity.Rank; anything
        // else makes this cast throw ClassCastException.
        item as InviteStageRewardEntity.Rank
        holder.setText(R.id.nick_name_tv, item.nickname)
            .setText(R.id.des_tv, item.desc)
            .setText(R.id.date_tv, item.date)
        Glide.with(context).load(item.avatar).placeholder(R.drawable.default_avatar)
            .into(holder.getView<ImageView>(R.id.avatar_iv))
    }
}
