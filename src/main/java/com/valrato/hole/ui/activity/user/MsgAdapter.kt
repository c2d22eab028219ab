/*
 * Binds notice entries into a list with two row layouts. View type 2 shows a user row with an
 * avatar, a follow button and a remove icon; any other type falls back to the system-notice row.
 * The init block registers both layouts and the tappable child views, and convert fills each row
 * from the entity's msg, label and user fields.
 */
package com.valrato.hole.ui.activity.user

import android.graphics.Color
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.NoticeMultiEntity
import com.noober.background.view.BLTextView
import com.qmuiteam.qmui.widget.QMUIRadiusImageView

class MsgAdapter : BaseMultiItemQuickAdapter<NoticeMultiEntity, BaseViewHolder>() {


    /**
     * Types 1 and 2 must match the itemType values the entities report, since the base adapter
     * picks the layout from that value.
     */
    init {
        addItemType(1, R.layout.item_msg_system)
        addItemType(2, R.layout.item_msg_follow)
        // Taps on these ids reach the host's item-child-click listener together with the row
        // position.
        addChildClickViewIds(
            R.id.tvFollow, R.id.ivHeader, R.id.ivRemove
        )
    }


    override fun convert(helper: BaseViewHolder, item: NoticeMultiEntity) {
        if (helper.itemViewType == 2) {
            helper.setText(R.id.tvUserName, item.msg)
                .setText(
                    R.id.tvIntro,
                    item.label
                )
            val user = item.user
            user?.let {
                val avatar = it.avatar
                // The elvis branch runs only when avatar is null, and puts the default image in
                // place of a Glide load.
                avatar?.let {
                    with(helper.getView<QMUIRadiusImageView>(R.id.ivHeader)) {
                        Glide.with(this).load(avatar).into(this)
                    }
                } ?: with(helper.getView<QMUIRadiusImageView>(R.id.ivHeader)) {
                    setImageResource(R.drawable.default_avatar)
                }
                val follow = it.relation
                // For example, relation 1 or 3 gets the chat style and label, while 0 or 2 gets
                // the follow style; the three lookups set background, text and colour on the same
                // view.
                if (follow != 2 && follow != 0) {
                    helper.itemView.findViewById<BLTextView>(R.id.tvFollow)
                        .setBackgroundResource(R.drawable.shape_my_friend_item_chat)
                    helper.itemView.findViewById<BLTextView>(R.id.tvFollow)
                        .setText(R.string.im_chat_label)
                    helper.itemView.findViewById<BLTextView>(R.id.tvFollow)
                        .setTextColor(Color.parseColor("#FFBE00"))
                } else {
                    helper.itemView.findViewById<BLTextView>(R.id.tvFollow)
                        .setBackgroundResource(R.drawable.shape_my_friend_item_follow)
                    helper.itemView.findViewById<BLTextView>(R.id.tvFollow)
                        .setText(R.string.my_button_back_to_customs)
                    helper.itemView.findViewById<BLTextView>(R.id.tvFollow)
                        .setTextColor(Color.parseColor("#040000"))
                }
            }

            //处理是否展示删除
            if (item.itemType == 2) {
                helper.setVisible(R.id.ivRemove, true)
            } else {
                helper.setVisible(R.id.ivRemove, false)
            }
        } else {//系统消息
            // Rows of any type other than 2 land here with a fixed title and icon.
            helper.setText(R.id.tvUserName, R.string.system_notification_label)
            with(helper.getView<QMUIRadiusImageView>(R.id.sysHeader)) {
                setImageResource(R.drawable.msg_system_icon)
            }
            helper.setText(R.id.tvSystem, item.msg)
                .setText(
                    R.id.tvIntro,
                    item.label
                )
        }
    }

}
