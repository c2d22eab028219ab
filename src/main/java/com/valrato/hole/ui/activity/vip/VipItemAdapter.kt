/*
 * Binds VIP item rows: the logo is loaded with Glide with default_avatar as fallback, then the
 * title, description and tag are set, the tag showing only when it is non-empty. Taps on item_root
 * reach the owner's child-click listener, and setList pads the list before storing it.
 */
package com.valrato.hole.ui.activity.vip

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.vip.AppVipInfo

class VipItemAdapter : BaseQuickAdapter<AppVipInfo.VipItemInfo, BaseViewHolder>(R.layout.rv_iv_vip_item) {
    init {
        addChildClickViewIds(R.id.item_root)
    }

    override fun convert(holder: BaseViewHolder, item: AppVipInfo.VipItemInfo) {
        holder.getViewOrNull<ImageView>(R.id.iv_vip_logo)?.let {
            Glide.with(it)
                .load(item.img)
                .error(R.drawable.default_avatar)
                .into(it)
        }
        holder.setText(R.id.tv_title, item.title)
        holder.setText(R.id.tv_sub_title, item.des)
        // An empty tag hides the tag view while the rest of the row still binds.
        holder.setText(R.id.tv_tag, item.tag)
            .setVisible(R.id.tv_tag, item.tag.isNotEmpty())
    }

    // wrap the list with the last item in front and the first item at the end
    override fun setList(list: Collection<AppVipInfo.VipItemInfo>?) {
        // With [A, B, C] the adapter holds [C, A, B, C, A], five rows, so input index i sits at
        // adapter position i + 1. A null, empty or one-item list is stored unchanged.
        if (!list.isNullOrEmpty() && list.size > 1) {
            val firstItem = list.first()
            val lastItem = list.last()
            super.setList(listOf(lastItem) + list + listOf(firstItem))
        } else {
            super.setList(list)
        }
    }
}
