/*
 * Shows seat options, each with its image loaded by Glide and its label, and switches the root
 * background between selected and unselected drawables by is_select.
 */
package com.valrato.hole.ui.activity.voiceRoom

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.voiceRoom.VoiceRoomCreateInfoEntity.RoomSeat

/**
 * 房间座位
 */
class RoomSeatAdapter : BaseQuickAdapter<RoomSeat, BaseViewHolder>(R.layout.item_create_voice_room_info_seat) {

    override fun convert(holder: BaseViewHolder, item: RoomSeat) {
        Glide.with(context)
                .load(item.img)
                .into(holder.getView<ImageView>(R.id.seat_iv))
        holder.setText(R.id.seat_tv, item.text)

        // Only 1 counts as selected; any other value gets the unselected background, and setting
        // it in both branches resets recycled views.
        if (item.is_select == 1) {
            holder.setBackgroundResource(com.tencent.qcloud.tuikit.tuiconversation.R.id.root_layout, R.drawable.create_voice_room_info_selected)
        } else {
            holder.setBackgroundResource(com.tencent.qcloud.tuikit.tuiconversation.R.id.root_layout, R.drawable.create_voice_room_info_unselected)
        }
    }
}
