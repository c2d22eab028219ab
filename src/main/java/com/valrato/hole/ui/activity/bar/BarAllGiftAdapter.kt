/*
 * Binds rows of three kinds in a gift list: title rows (type 3), sent-gift rows (type 1) with
 * icon, sender avatars, count and intimacy text, and unsent-gift rows (type 2) with icon, name and
 * intimacy text. The init block ties each type id to a layout, and convert branches on the same
 * ids, so a row's type must be one of 1, 2 or 3 to be bound. Views are fetched with getViewOrNull,
 * so a layout lacking an image view just skips that image load.
 */
package com.valrato.hole.ui.activity.bar

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.bar.BarGiftInfo

class BarAllGiftAdapter : BaseMultiItemQuickAdapter<BarGiftInfo, BaseViewHolder>() {

    /**
     * These ids must match the cases in convert; a type registered here but missing there would
     * get a layout but no data.
     */
    init {
        addItemType(3, R.layout.rv_iv_gift_title)
        addItemType(1, R.layout.rv_iv_sent_gift_show)
        addItemType(2, R.layout.rv_iv_un_send_gift_show)
    }

    override fun convert(helper: BaseViewHolder, item: BarGiftInfo) {
        when(helper.itemViewType) {
            3 -> {
                helper.setText(R.id.tv_gift_title, item.name)
            }
            1 -> {
                // A failed icon load falls back to default_avatar, the same fallback used for the
                // avatars below.
                val ivGiftLogo = helper.getViewOrNull<ImageView>(R.id.iv_gift)
                ivGiftLogo?.let {
                    Glide.with(it)
                        .load(item.icon)
                        .error(R.drawable.default_avatar)
                        .into(it)
                }

                // There are three avatar cases. An empty list hides the whole container. Two or
                // more avatars show only the first two, so with 3 avatars the third is dropped.
                // Exactly one avatar uses the single view. Rows are recycled, so each visible case
                // sets all three avatar views explicitly.
                if (item.avatars.isEmpty()) {
                    helper.setVisible(R.id.avatar_container, false)
                } else if (item.avatars.size > 1) {
                    // 显示两个用户头像
                    helper.setVisible(R.id.avatar_container, true)
                    helper.setVisible(R.id.iv_gift_avatar1, true)
                    helper.setVisible(R.id.iv_gift_avatar2, true)
                    helper.setVisible(R.id.iv_gift_avatar, false) // 隐藏单个头像
                    
                    val ivGiftAvatar1 = helper.getViewOrNull<ImageView>(R.id.iv_gift_avatar1)
                    ivGiftAvatar1?.let {
                        Glide.with(it)
                            .load(item.avatars[0])
                            .error(R.drawable.default_avatar)
                            .into(it)
                    }
                    val ivGiftAvatar2 = helper.getViewOrNull<ImageView>(R.id.iv_gift_avatar2)
                    ivGiftAvatar2?.let {
                        Glide.with(it)
                            .load(item.avatars[1])
                            .error(R.drawable.default_avatar)
                            .into(it)
                    }
                } else {
                    // 显示单个用户头像
                    helper.setVisible(R.id.avatar_container, true)
                    helper.setVisible(R.id.iv_gift_avatar1, false)
                    helper.setVisible(R.id.iv_gift_avatar2, false)
                    helper.setVisible(R.id.iv_gift_avatar, true) // 显示单个头像
                    
                    val ivGiftAvatar = helper.getViewOrNull<ImageView>(R.id.iv_gift_avatar)
                    ivGiftAvatar?.let {
                        Glide.with(it)
                            .load(item.avatars[0])
                            .error(R.drawable.default_avatar)
                            .into(it)
                    }
                }
                helper.setText(R.id.tv_gift_name, item.name)
                // Count is shown with an x prefix, for example 5 becomes "x5".
                helper.setText(R.id.tv_gift_cnt, "x${item.count}")
                helper.setText(R.id.tv_gift_intimacy, item.intimacy_des)
            }
            // Unsent rows bind no avatars or count, only icon, name and intimacy text.
            2 -> {
                val ivGiftLogo = helper.getViewOrNull<ImageView>(R.id.iv_gift)
                ivGiftLogo?.let {
                    Glide.with(it)
                        .load(item.icon)
                        .error(R.drawable.default_avatar)
                        .into(it)
                }
                helper.setText(R.id.tv_gift_name, item.name)
                helper.setText(R.id.tv_gift_intimacy, item.intimacy_des)
            }
        }
    }
}
