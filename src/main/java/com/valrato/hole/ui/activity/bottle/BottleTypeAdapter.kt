/*
 * Binds BottleType items into a list with two row layouts, chosen by each item's view type. Type 0
 * shows only a title. Type 1 shows an optional tag image, the bottle image and the bottle type
 * name. The adapter starts with no data, so items must be supplied later.
 */
package com.valrato.hole.ui.activity.bottle

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.wine.BottleType
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.visible

class BottleTypeAdapter :
    BaseMultiItemQuickAdapter<BottleType, BaseViewHolder>(null) {
    init {
        addItemType(0, R.layout.item_bottle_type_title)
        addItemType(1, R.layout.item_bottle_type)
    }
    override fun convert(holder: BaseViewHolder, item: BottleType) {
        // Any view type other than 0 or 1 binds nothing.
        when (holder.itemViewType) {
            0 -> {
            holder.setText(R.id.title_tv, item.title)
            }
            1 -> {
                // The tag image is hidden when the value is null, blank or shorter than 10
                // characters, such as a 5-character string. Otherwise the view is made visible
                // again, because a recycled row may still be hidden.
                if (item.tag_img.isNullOrBlank() || item.tag_img.length < 10){
                    holder.itemView.findViewById<ImageView>(R.id.tag_iv).gone()
                }else{
                    holder.itemView.findViewById<ImageView>(R.id.tag_iv).visible()
                    Glide.with(context)
                        .load(item.tag_img)
                        .into(holder.itemView.findViewById<ImageView>(R.id.tag_iv))
                }
                Glide.with(context)
                    .load(item.bottle_type_img)
                    .into(holder.itemView.findViewById<ImageView>(R.id.bottle_type_iv))
                holder.setText(R.id.bottle_type_name_tv, item.bottle_type_name)
            }
        }
    }
}
