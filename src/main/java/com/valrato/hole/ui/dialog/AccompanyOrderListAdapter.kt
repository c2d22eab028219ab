/*
 * Binds order entries into list rows showing title, date and avatar, with a single-choice marker.
 * Tapping a row stores its position in pickedIndex and redraws every row, so only that row shows
 * the selected icon.
 */
package com.valrato.hole.ui.dialog

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.viewmodel.AccompanyReportOrderEntity

class AccompanyOrderListAdapter: BaseQuickAdapter<AccompanyReportOrderEntity, BaseViewHolder>(R.layout.item_accompany_order_list) {
    /**
     * Starts at 0, so the first row shows as picked before any tap.
     */
    var pickedIndex: Int = 0
    override fun convert(holder: BaseViewHolder, item: AccompanyReportOrderEntity) {
        val content = holder.getView<ConstraintLayout>(R.id.constraintLayout)
        holder.setText(R.id.tv_title, item.order_title)
        holder.setText(R.id.tv_time, item.date)
        Glide.with(context).load(item.avatar).into(holder.getView<ImageView>(R.id.iv_avatar))
        val picker = holder.getView<ImageView>(R.id.iv_picker)
        // Found by an equality search, so entries that compare equal all get the first one's
        // position.
        val index = data.indexOf(item)
        content.clickNoRepeat {
            pickedIndex = index
            notifyDataSetChanged()
        }
        if (index == pickedIndex) {
            Glide.with(context).load(R.drawable.age_icon_sel).into(picker)
        } else {
            Glide.with(context).load(R.drawable.age_icon_def).into(picker)
        }
    }
}
