/*
 * Binds each ShareChannelItemEntity to an item_share_channel row: the icon resource goes to the
 * image view and des to the label, with both views found by id on every bind.
 */
package com.valrato.hole.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.ShareChannelItemEntity

class ShareChannelAdapter : BaseQuickAdapter<ShareChannelItemEntity, BaseViewHolder>
    (R.layout.item_share_channel) {
    override fun convert(holder: BaseViewHolder, item: ShareChannelItemEntity) {
        holder.itemView.findViewById<ImageView>(R.id.share_channel_iv).setImageResource(item.icon)
        holder.itemView.findViewById<TextView>(R.id.share_channel_tv).text = item.des
    }
}
