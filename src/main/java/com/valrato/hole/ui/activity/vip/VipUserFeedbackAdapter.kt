/*
 * Binds each user review into a row that shows its comment, reviewer name and platform text. No
 * other styling or state is involved.
 */
package com.valrato.hole.ui.activity.vip

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.vip.AppVipV3Info

class VipUserFeedbackAdapter :
    BaseQuickAdapter<AppVipV3Info.AppReviewInfo.Review, BaseViewHolder>(R.layout.item_vip_user_feedback_layout_v3) {

    override fun convert(holder: BaseViewHolder, item: AppVipV3Info.AppReviewInfo.Review) {
        holder.setText(R.id.tv_comments, item.comment)
        holder.setText(R.id.tv_name, item.reviewer)
        holder.setText(R.id.tv_store, item.platform)
    }

}
