/*
 * Binds ExchangePhotoData items to list rows, choosing a state image, the user name, the age and a
 * gender icon and background for each row, and registers root_layout for child-click events.
 */
package com.valrato.hole.ui.dialog

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.ExchangePhotoData
import com.noober.background.view.BLLinearLayout

class ExchangePhotoAdapter :
    BaseQuickAdapter<ExchangePhotoData, BaseViewHolder>(R.layout.item_exchange_photo) {

    init {
        // Registering root_layout means taps on it reach the adapter's child-click listener rather
        // than only the item-click listener.
        addChildClickViewIds(R.id.root_layout)
    }

    override fun convert(holder: BaseViewHolder, item: ExchangePhotoData) {
        val ivPhoto = holder.getView<ImageView>(R.id.iv_photo)
        // Branch order matters: an item that is both exchanged and reported shows the exchanged
        // image.
        when {
            item.is_did_exchange -> {
                Glide.with(ivPhoto).load(R.drawable.exchange_photo_did_exchange).into(ivPhoto)
            }
            item.is_reported -> {
                Glide.with(ivPhoto).load(R.drawable.exchange_photo_did_report).into(ivPhoto)
            }
            else -> {
                Glide.with(ivPhoto).load(R.drawable.exchange_photo_more_default).into(ivPhoto)
            }
        }
        holder.setText(R.id.tv_user_name, item.user_name)
        val userIcon = holder.getView<ImageView>(R.id.iv_level)
        // Only user_gender 1 gets the boy icon and the selected background; any other value,
        // including 0, gets the girl icon and an unselected background.
        Glide.with(userIcon).load(if (item.user_gender == 1) R.drawable.pro_boy_icon else R.drawable.pro_girl_icon).into(userIcon)
        holder.setText(R.id.tv_age, item.user_age)
        holder.getView<BLLinearLayout>(R.id.ll_bg).isSelected = item.user_gender == 1
    }
}
