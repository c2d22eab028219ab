/*
 * Binds the secondary VIP rights list. Each VipItem shows its icon loaded with Glide, its title,
 * and a check icon whose drawable depends on isGold.
 */
package com.valrato.hole.ui.activity.vip

import android.graphics.Color
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.vip.AppVipV3Info

class VipOtherRightsAdapter(
    var isGold: Boolean = false,
) :
    BaseQuickAdapter<AppVipV3Info.VipV3Info.VipItem, BaseViewHolder>(R.layout.item_vip_other_rights_layout_v3) {

    override fun convert(holder: BaseViewHolder, item: AppVipV3Info.VipV3Info.VipItem) {
        val iconIv = holder.getView<ImageView>(R.id.icon_iv)
        Glide.with(iconIv).load(item.icon).into(iconIv)
        holder.setText(R.id.tv_title, item.title)
        // The #FFE8E1FF title color applies only when isGold is false and is_highlight is not 1.
        // Gold rows and highlighted rows get #FFFFF9DC. For example, isGold false with
        // is_highlight 1 gives #FFFFF9DC.
        holder.setTextColor(
            R.id.tv_title,
            Color.parseColor(if (!isGold && item.is_highlight != 1) "#FFE8E1FF" else "#FFFFF9DC")
        )

        holder.setImageDrawable(
            R.id.iv_right_tag,
            if (isGold) ContextCompat.getDrawable(context, R.drawable.gold_vip_other_rights_check)
            else ContextCompat.getDrawable(
                context,
                R.drawable.diamond_vip_other_rights_check
            )
        )
    }

}
