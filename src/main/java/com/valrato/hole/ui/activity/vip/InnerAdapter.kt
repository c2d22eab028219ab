/*
 * Binds each VIP user row by loading the avatar into iv_head with Glide, falling back to
 * default_avatar when the load fails; taps on item_root reach the owner's child-click listener.
 */
package com.valrato.hole.ui.activity.vip

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.vip.AppVipInfo

class InnerAdapter : BaseQuickAdapter<AppVipInfo.VipUserInfo, BaseViewHolder>(R.layout.rv_iv_vip_user) {
    init {
        addChildClickViewIds(R.id.item_root)
    }

    override fun convert(holder: BaseViewHolder, item: AppVipInfo.VipUserInfo) {
        // getViewOrNull lets a layout without iv_head bind nothing instead of failing.
        holder.getViewOrNull<ImageView>(R.id.iv_head)?.let {
            Glide.with(it)
                .load(item.avatar)
                .error(R.drawable.default_avatar)
                .into(it)
        }
    }
}
