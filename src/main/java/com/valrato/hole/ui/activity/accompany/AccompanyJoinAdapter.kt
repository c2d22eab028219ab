/*
 * Binds each join-application entry to an item_accompany_join row. The row shows the ability
 * description as its title, the audit description as its status, an optional tag block, and a
 * selected state on the status view. Registering root_layout as a child click view lets the
 * activity's child-click listener handle taps on the whole row.
 */
package com.valrato.hole.ui.activity.accompany

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.viewmodel.AccompanyJoinInfoEntity
import com.noober.background.view.BLTextView

class AccompanyJoinAdapter : BaseQuickAdapter<AccompanyJoinInfoEntity, BaseViewHolder>(R.layout.item_accompany_join) {

    init {
        addChildClickViewIds(R.id.root_layout)
    }

    override fun convert(holder: BaseViewHolder, item: AccompanyJoinInfoEntity) {
        holder.setText(R.id.tv_title, item.ability_des)
        holder.setText(R.id.tv_status, item.audit_des)

        // Rows are recycled, so both branches set the visibility of ly_tag explicitly.
        if (item.ability_tag.isNullOrEmpty()) {
            holder.setGone(R.id.ly_tag, true)
        } else {
            holder.setText(R.id.tv_tag, item.ability_tag)
            holder.getView<ImageView>(R.id.iv_tag_icon).apply {
                // No image load starts when ability_icon is null or empty.
                if (!item.ability_icon.isNullOrEmpty()) {
                    Glide.with(this).load(item.ability_icon).into(this)
                }
            }
            holder.setGone(R.id.ly_tag, false)
        }

        // The status view is selected only when audit_result has text, so null or "" gives false.
        holder.getView<BLTextView>(R.id.tv_status).isSelected = !item.audit_result.isNullOrEmpty()
    }


}
