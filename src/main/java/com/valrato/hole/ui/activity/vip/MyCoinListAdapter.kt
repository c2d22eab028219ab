/*
 * Binds one coin-history row: title, time text and amount, with the amount coloured by is_charge.
 * It also shows an optional user row with a name and avatar. Every path sets the user row's
 * visibility, so a recycled row never keeps the previous item's state.
 */
package com.valrato.hole.ui.activity.vip

import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.vip.CoinDetailsListEntity
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.visible
import com.qmuiteam.qmui.widget.QMUIRadiusImageView

class MyCoinListAdapter : BaseQuickAdapter<CoinDetailsListEntity, BaseViewHolder>(R.layout.item_my_coin_details_list) {

    override fun convert(holder: BaseViewHolder, item: CoinDetailsListEntity) {
        holder.itemView.findViewById<TextView>(R.id.title_tv).text = item.title
        holder.itemView.findViewById<TextView>(R.id.time_tv).text = item.time_des
        holder.itemView.findViewById<TextView>(R.id.amount_tv).text = item.coin
        // is_charge 0 gives white text; any other value gives #FF4C73.
        holder.itemView.findViewById<TextView>(R.id.amount_tv).setTextColor(if (item.is_charge == 0) Color.WHITE else Color.parseColor("#FF4C73"))

        // apply returns the non-null receiver, so the run branch runs only when user_id is null.
        item.user_id?.apply {
            // Only a positive id shows the user row; zero or a negative id hides it.
            if (item.user_id!!.toInt() > 0) {
                // True when the avatar is neither null nor blank; it picks the image source, not
                // the visibility of a view.
                val visibility = !item.avatar.isNullOrBlank()
                holder.itemView.findViewById<LinearLayout>(R.id.user_info_layout).visible()
                holder.itemView.findViewById<TextView>(R.id.name_tv).text = item.name
                // With no avatar, the default drawable is loaded explicitly so a recycled view
                // does not keep another user's picture.
                if (!visibility) {
                    Glide.with(context)
                        .load(R.drawable.default_avatar)
                        .into(holder.itemView.findViewById<QMUIRadiusImageView>(R.id.avatar_iv))
                }
                if (visibility) {
                    Glide.with(context)
                        .load(item.avatar)
                        .into(holder.itemView.findViewById<QMUIRadiusImageView>(R.id.avatar_iv))
                }
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.user_info_layout).gone()
            }
        } ?: run {
            holder.itemView.findViewById<LinearLayout>(R.id.user_info_layout).gone()
        }
    }
}
