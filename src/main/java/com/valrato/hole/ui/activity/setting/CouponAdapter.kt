/*
 * Binds each CouponEntity to item_coupon. The expired flag picks both the background and the tag's
 * selected state, and title, des and tips fill the three text fields.
 */
package com.valrato.hole.ui.activity.setting

import android.widget.TextView
import androidx.core.view.isVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.CouponEntity

class CouponAdapter :
    BaseQuickAdapter<CouponEntity, BaseViewHolder>(R.layout.item_coupon) {

    init {
        // Registering root_layout sends whole-row taps to the activity's child click listener.
        addChildClickViewIds( R.id.root_layout)
    }

    override fun convert(holder: BaseViewHolder, item: CouponEntity) {

        val tvTag = holder.getView<TextView>(R.id.tv_tag)
        // Only 1 counts as expired; for example, 0 or 2 both get discount_bg_nor.
        if (item.expired == 1) {
            tvTag.isSelected = true
            holder.setBackgroundResource( R.id.root_layout, R.drawable.discount_bg_dis)
        } else {
            tvTag.isSelected = false
            holder.setBackgroundResource( R.id.root_layout, R.drawable.discount_bg_nor)
        }
        tvTag.text = item.tag
        // A null or empty tag hides the label.
        tvTag.isVisible = item.tag.isNullOrEmpty().not()


        holder.setText( R.id.tv_title, item.title)
        holder.setText( R.id.tv_limit, item.des)
        holder.setText( R.id.tv_expired, item.tips)
    }

}
