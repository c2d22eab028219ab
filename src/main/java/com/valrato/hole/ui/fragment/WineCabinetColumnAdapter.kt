/*
 * Binds WineBottleItem cells of a wine cabinet grid, taking each cell's bottle image, short title,
 * text colour and background from the cabinet's expanded bottle line for that cell's row; the item
 * itself only decides whether the bottle shows.
 */
package com.valrato.hole.ui.fragment

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.wine.WineBottleItem
import com.valrato.hole.entity.wine.WineCabinetEntity
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.visible

class WineCabinetColumnAdapter(
    @LayoutRes layoutResId: Int = R.layout.item_wine_cabinet_column_layout,
    val wineCabinet: WineCabinetEntity,
):BaseQuickAdapter<WineBottleItem,BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: WineBottleItem) {
        // each row of the cabinet holds wineCabinetColumnMax bottles
        val bottleLine = wineCabinet.expanded_wine_bottle_lines[holder.layoutPosition / wineCabinetColumnMax]
        // Visibility is set on both branches, so a recycled view never keeps the previous item's
        // state.
        if(item.didShow){
            holder.itemView.findViewById<ImageView>(R.id.iv_bottle).gone()
        }else{
            holder.itemView.findViewById<ImageView>(R.id.iv_bottle).visible()
            Glide.with(context)
                .load(bottleLine.bottle_img)
                .into(holder.itemView.findViewById<ImageView>(R.id.iv_bottle))
        }
        holder.itemView.findViewById<TextView>(R.id.bottle_type_tv).text=bottleLine.topic_short_title
        // parseColor throws IllegalArgumentException when text_color is not a valid colour string.
        holder.itemView.findViewById<TextView>(R.id.bottle_type_tv).setTextColor(Color.parseColor(bottleLine.text_color))
        // The background loads for every cell, whether or not the bottle is shown.
        Glide.with(context)
            .load(bottleLine.background_image)
            .into(holder.itemView.findViewById<ImageView>(R.id.iv_bg))
    }

}
