/*
 * Binds the main VIP rights list. Each VipItem shows its icon, its title, an optional description
 * and an optional right-side tag image. The title and description colors are chosen by isGold.
 */
package com.valrato.hole.ui.activity.vip

import android.graphics.Color
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.vip.AppVipV3Info

class VipRightsAdapter(
    var isGold: Boolean = false,
) :
    BaseQuickAdapter<AppVipV3Info.VipV3Info.VipItem, BaseViewHolder>(R.layout.item_vip_rights_layout_v3) {

    override fun convert(holder: BaseViewHolder, item: AppVipV3Info.VipV3Info.VipItem) {
        val iconIv = holder.getView<ImageView>(R.id.icon_iv)
        Glide.with(iconIv).load(item.icon).into(iconIv)
        holder.setText(R.id.tv_title, item.title)
        holder.setText(R.id.tv_desc, item.des)
        // The description text is set first and the view is then hidden when des is null or empty,
        // so no blank description line remains.
        holder.setGone(R.id.tv_desc, item.des.isNullOrEmpty())

        // The tag is hidden when extra_img is null or empty. Otherwise it is made visible again
        // before Glide loads into it, because a recycled row may have hidden it.
        if (item.extra_img.isNullOrEmpty()) {
            holder.setGone(R.id.iv_right_tag, true)
        } else {
            holder.setGone(R.id.iv_right_tag, false)
            val tagIcon = holder.getView<ImageView>(R.id.iv_right_tag)
            Glide.with(tagIcon).load(item.extra_img).into(tagIcon)
        }

        holder.setTextColor(
            R.id.tv_title,
            if (isGold)
                Color.parseColor("#FFFFF9DC")
            else Color.parseColor("#FFE8E1FF")
        )

        holder.setTextColor(
            R.id.tv_desc,
            if (isGold)
                Color.parseColor("#FFFFF4A8")
            else Color.parseColor("#FFB4BBFF")
        )
    }

}
