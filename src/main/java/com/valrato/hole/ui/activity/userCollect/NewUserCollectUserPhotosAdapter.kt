/*
 * Shows a list of image source strings as photo items, loading each with Glide and passing
 * delete-button taps to the adapter's child-click listener.
 */
package com.valrato.hole.ui.activity.userCollect

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R

class NewUserCollectUserPhotosAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_bar_tab_waiting_user_photo,null) {

    init {
        // Registering img_delete sends its taps to any child-click listener set on this adapter,
        // since convert itself handles no clicks.
        addChildClickViewIds(R.id.img_delete)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        val img = holder.getView<ImageView>(R.id.birthday_image)
        Glide.with(context).load(item).into(img)
    }
}
