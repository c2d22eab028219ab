/*
 * Binds one VIP tab: title, an optional tag, and a selection marker. The selected title colour and
 * the marker drawable both depend on vip_kind, with kind 1 treated differently from all other
 * kinds.
 */
package com.valrato.hole.ui.activity.vip

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.vip.AppVipV3Info

class VipTabAdapter : BaseQuickAdapter<AppVipV3Info.VipV3Info, BaseViewHolder>(R.layout.item_vip_tab_layout_v3) {

    override fun convert(holder: BaseViewHolder, item: AppVipV3Info.VipV3Info) {
        holder.setText(R.id.tv_title, item.title)
        holder.setText(R.id.tv_tag, item.title_tag)
        // The tag container is hidden when title_tag is null or empty, though the text is still
        // set.
        holder.setGone(R.id.ly_tag, item.title_tag.isNullOrEmpty())
        
        holder.setGone(R.id.iv_selected_tag, item.select != 1)
        
        // Only a selected tab is tinted: #FFFFE8A1 for kind 1, #FFE2DAFF otherwise. Unselected
        // tabs are reset to white, which matters when views are recycled.
        if (item.select == 1) {
            holder.setTextColor(R.id.tv_title, Color.parseColor(
                if (item.vip_kind == 1) "#FFFFE8A1" else "#FFE2DAFF"))
        } else {
            holder.setTextColor(R.id.tv_title, Color.WHITE)
        }
        
        // The marker drawable is set even when the tab is unselected, in which case the view is
        // hidden.
        holder.setImageDrawable(R.id.iv_selected_tag,
            ContextCompat.getDrawable(
                context,
                if (item.vip_kind == 1) R.drawable.gold_title_picked else R.drawable.diamond_title_picked
            ))
    }
}
