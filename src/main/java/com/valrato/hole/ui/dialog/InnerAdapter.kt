/*
 * Binds a list of image source strings to avatar rows, loading each one into the row's
 * ShapeableImageView with Glide.
 */
package com.valrato.hole.ui.dialog

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.google.android.material.imageview.ShapeableImageView

internal class InnerAdapter() : BaseQuickAdapter<String, BaseViewHolder>(R.layout.rv_iv_match_avatar) {
    init {
        // Registers item_root for child clicks, so the host's child-click listener receives taps
        // on each avatar row.
        addChildClickViewIds(R.id.item_root)
    }

    override fun convert(holder: BaseViewHolder, item: String) {

        val ivAvatar = holder.itemView.findViewById<ShapeableImageView>(R.id.iv_avatar)

        Glide.with(context)
            .load(item)
            .into(ivAvatar)

    }
}
