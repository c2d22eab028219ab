/*
 * Renders one sweet-record row as either a gift record or an event record. The choice depends on
 * whether event_name has text. Both kinds share the title, count and content views, so each branch
 * sets visibility, text colour and selected state for all of them. A recycled row then never keeps
 * state from the other kind.
 */
package com.valrato.hole.ui.activity.bar

import android.graphics.Color
import android.graphics.Typeface
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.bar.BarSweetRecordEntity
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.visible

class BarSweetRecordAdapter : BaseQuickAdapter<BarSweetRecordEntity, BaseViewHolder>(R.layout.item_sweet_show) {

    override fun convert(helper: BaseViewHolder, item: BarSweetRecordEntity) {
        val topEventLy = helper.getView<ConstraintLayout>(R.id.top_event_ly)
        val topGiftLy = helper.getView<ConstraintLayout>(R.id.top_gift_ly)
        val titleTv = helper.getView<TextView>(R.id.name_tv)
        val spaceTv = helper.getView<TextView>(R.id.count_tv)
        val contentLy = helper.getView<LinearLayout>(R.id.name_content_ly)

        helper.getView<TextView>(R.id.time_tv).text = item.time_des
        // The count's bold-italic style is set on every bind, whichever branch follows.
        spaceTv.setTypeface(null, Typeface.BOLD_ITALIC)
        // Gift record when no event name, otherwise event record
        if (item.event_name.isNullOrBlank()) {
            topGiftLy.visible()
            topEventLy.gone()

            // A count of zero or less hides the count view; 3 becomes "x3 " with a trailing space.
            if (item.gift_num <= 0) spaceTv.gone() else spaceTv.apply {
                text = "x${item.gift_num} "
                visible()
            }
            titleTv.text = item.gift_name
            // Selected state is false for gifts and true for events. Resetting it on each bind
            // keeps a recycled row from inheriting the other value.
            contentLy.isSelected = false
            titleTv.setTextColor(Color.parseColor("#FFBE00"))
            // The avatar is looked up inside topGiftLy, with its id taken from the tuiconversation
            // module's R.
            val avatarIv = topGiftLy.findViewById<ImageView>(com.tencent.qcloud.tuikit.tuiconversation.R.id.avatar_iv)
            val giftIv = topGiftLy.findViewById<ImageView>(R.id.gift_iv)
            Glide.with(avatarIv).load(item.send_user_avatar).into(avatarIv)
            Glide.with(giftIv).load(item.gift_icon).into(giftIv)
        } else {
            // Event records never show a count, so the view hidden by the gift branch's check is
            // hidden here unconditionally.
            spaceTv.gone()
            topGiftLy.gone()
            topEventLy.visible()
            titleTv.setTextColor(Color.WHITE)
            contentLy.isSelected = true
            titleTv.text = item.event_name
            // The left and right avatars are searched only within topEventLy.
            val leftAvatarIv = topEventLy.findViewById<ImageView>(R.id.l_avatar_iv)
            val rightAvatarIv = topEventLy.findViewById<ImageView>(R.id.r_avatar_iv)
            Glide.with(leftAvatarIv).load(item.left_avatar).into(leftAvatarIv)
            Glide.with(rightAvatarIv).load(item.right_avatar).into(rightAvatarIv)
        }
    }
}
