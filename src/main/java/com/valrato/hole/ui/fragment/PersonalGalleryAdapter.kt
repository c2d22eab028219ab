/*
 * Shows each string item as an image, which Glide loads into the item's gallery ImageView.
 */
package com.valrato.hole.ui.fragment

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R

class PersonalGalleryAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_personal_gallery) {
    /**
     * Glide replaces any earlier load on this recycled view.
     */
    override fun convert(holder: BaseViewHolder, item: String) {
        //加载图片
        Glide.with(context).load(item).into(holder.getView<ImageView>(R.id.gallery_image_view))
    }
}
