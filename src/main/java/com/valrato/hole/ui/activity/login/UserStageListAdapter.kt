/*
 * Binds each stage entry to a grid cell with its title and optional description. isSelected is
 * shown on the check icon and on the cell's selected state; the activity changes it and calls
 * notifyItemChanged to redraw.
 */
package com.valrato.hole.ui.activity.login

import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.UserStageInfo

class UserStageListAdapter :
    BaseQuickAdapter<UserStageInfo, BaseViewHolder>(R.layout.rv_iv_user_stage, null) {

    override fun convert(
        holder: BaseViewHolder,
        item: UserStageInfo
    ) {
        holder.setText(R.id.tv_title, item.title)
        holder.setText(R.id.tv_desc, item.des)
        // An empty description hides its view, leaving only the title.
        holder.setGone(R.id.tv_desc, TextUtils.isEmpty(item.des))
        holder.setVisible(R.id.iv_selected, item.isSelected)
        holder.getView<View>(R.id.main_ll).isSelected = item.isSelected
    }

}
