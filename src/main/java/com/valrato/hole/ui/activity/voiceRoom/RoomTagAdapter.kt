/*
 * Shows room tags as text chips whose background is the selected drawable when is_select equals 1
 * and the unselected one otherwise.
 */
package com.valrato.hole.ui.activity.voiceRoom

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.voiceRoom.VoiceRoomCreateInfoEntity.RoomTag

/**
 * 房间标签
 */
class RoomTagAdapter : BaseQuickAdapter<RoomTag, BaseViewHolder>(R.layout.item_create_voice_room_info_tag) {

    override fun convert(holder: BaseViewHolder, item: RoomTag) {
        holder.setText(R.id.tag_tv, item.text)
        // Both branches set the background so a recycled chip never keeps an earlier selection.
        if (item.is_select == 1) {
            holder.setBackgroundResource(com.tencent.qcloud.tuikit.tuiconversation.R.id.root_layout, R.drawable.create_voice_room_info_selected)
        } else {
            holder.setBackgroundResource(com.tencent.qcloud.tuikit.tuiconversation.R.id.root_layout, R.drawable.create_voice_room_info_unselected)
        }
    }
}
