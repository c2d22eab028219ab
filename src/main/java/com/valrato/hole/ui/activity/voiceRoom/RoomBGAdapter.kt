/*
 * Shows room background choices, loading each image with Glide and a selected marker when
 * is_select is 1. Position 0 is the custom-background slot: with no image it shows a white
 * placeholder and the custom prompt, and once an image is set it shows that image with a cancel
 * icon, whose taps reach the adapter's child click listener.
 */
package com.valrato.hole.ui.activity.voiceRoom

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.voiceRoom.VoiceRoomCreateInfoEntity.RoomBg

/**
 * 房间背景
 */
class RoomBGAdapter : BaseQuickAdapter<RoomBg, BaseViewHolder>(R.layout.item_create_voice_room_info_bg) {

    init {
        // Registered here so a tap on the cancel icon fires the child click callback and not the
        // item click.
        addChildClickViewIds(R.id.cancel_iv)
    }

    override fun convert(holder: BaseViewHolder, item: RoomBg) {
        // The branch depends on layout position, not on any field of the item.
        val position = holder.layoutPosition

        when (position) {
            0 -> {
                // 第一个：自定义背景
                if (item.img.isNullOrBlank()) {
                    Glide.with(context)
                            .load(R.drawable.paly_bg_white)
                            .into(holder.getView<ImageView>(R.id.bg_iv))
                    // img is null or blank, so no custom image exists yet and there is nothing to
                    // cancel.
                    holder.setVisible(R.id.custom_layout, true)
                    holder.setVisible(R.id.cancel_iv, false)
                } else {
                    Glide.with(context)
                            .load(item.img)
                            .into(holder.getView<ImageView>(R.id.bg_iv))
                    holder.setVisible(R.id.custom_layout, false)
                    holder.setVisible(R.id.cancel_iv, true)
                }
            }
            else -> {
                // other
                Glide.with(context)
                        .load(item.img)
                        .into(holder.getView<ImageView>(R.id.bg_iv))
                // Both flags are reset because a recycled view may last have been bound as the
                // custom slot.
                holder.setVisible(R.id.custom_layout, false)
                holder.setVisible(R.id.cancel_iv, false)
            }
        }

        // Set on every bind so a reused view never keeps an old tick.
        holder.setVisible(R.id.selected_iv, item.is_select == 1)
    }
}
