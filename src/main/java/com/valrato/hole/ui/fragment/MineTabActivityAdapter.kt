/*
 * Binds each MineTabBannerEntity to an item_mine_tab_activity row by loading its banner_img into
 * iv_activity with Glide, with no placeholder or click handling.
 */
package com.valrato.hole.ui.fragment

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.vip.MineTabBannerEntity

class MineTabActivityAdapter :
    BaseQuickAdapter<MineTabBannerEntity, BaseViewHolder>(R.layout.item_mine_tab_activity) {
    override fun convert(holder: BaseViewHolder, item: MineTabBannerEntity) {
        with(holder.getView<ImageView>(R.id.iv_activity)) {
            // Glide.with(this) ties the load to the view's lifecycle.
            Glide.with(this).load(item.banner_img).into(this)
        }
    }
}
