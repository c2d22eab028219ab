/*
 * Binds each avatar URL string in the list to its row's ImageView, which Glide loads.
 */
package com.valrato.hole.ui.activity.vip

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R

class VipUserAvatarsAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_vip_user_avatar_layout_v3) {

    override fun convert(holder: BaseViewHolder, item: String) {
        // The id comes from the conversation kit's R class, so the item layout needs a view with
        // that id.
        holder.getView<ImageView>(com.tencent.qcloud.tuikit.tuiconversation.R.id.iv_avatar).let {
            Glide.with(it).load(item).into(it)
        }

    }


}
