/*
 * Binds a list of image source strings into photo cells. Each string is loaded by Glide into the
 * cell's avatar ImageView, using view ids from the tuiconversation module's R class.
 */
package com.valrato.hole.ui.activity.userCollect

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R

class UserCollectUserPhotosAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_bar_tab_waiting_user_photo){
    init {
        // Registering root_layout as a child-click view lets a child-click listener set on this
        // adapter receive taps on that layout.
        addChildClickViewIds(com.tencent.qcloud.tuikit.tuiconversation.R.id.root_layout)
    }
    override fun convert(holder: BaseViewHolder, item: String) {
       val view = holder.getView<ImageView>(com.tencent.qcloud.tuikit.tuiconversation.R.id.avatar_iv)
        Glide.with(context)
            .load(item)
            .into(view)
    }
}
