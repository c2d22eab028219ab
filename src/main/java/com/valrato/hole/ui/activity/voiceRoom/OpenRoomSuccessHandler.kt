/*
 * Runs when the room-settings request returns: a null reply leaves the form untouched; otherwise
 * the reply is kept on the activity and spread over the text fields, switches, cover image and the
 * three lists.
 */
package com.valrato.hole.ui.activity.voiceRoom

import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.valrato.hole.R
import com.valrato.hole.entity.voiceRoom.VoiceRoomCreateInfoEntity

/**
 * Fills the form with the room's current settings. The background list starts with the custom
 * upload slot; the background the server marks selected is picked.
 */
internal class OpenRoomSuccessHandler(private val activity: VoiceRoomCreateActivity) :
    (VoiceRoomCreateInfoEntity?) -> Unit {
    override fun invoke(info: VoiceRoomCreateInfoEntity?) {
        info ?: return
        activity.roomInfo = info
        activity.findViewById<EditText>(R.id.et_room_name).setText(info.room_name)
        activity.findViewById<EditText>(R.id.et_room_notice).setText(info.room_notice)
        // Flags come as ints, and only 1 turns a switch on.
        activity.findViewById<SwitchCompat>(R.id.love_seat_switch).isChecked = info.is_love_seat == 1
        activity.findViewById<SwitchCompat>(R.id.need_request_switch).isChecked = info.mic_need_request == 1
        // A blank cover keeps whatever image the layout already shows.
        if (!info.room_cover.isNullOrBlank()) {
            Glide.with(activity).load(info.room_cover).into(activity.findViewById<ImageView>(R.id.iv_room_avatar))
        }
        (activity.findViewById<RecyclerView>(R.id.create_room_tag_rv).adapter as RoomTagAdapter).setList(info.room_tags)
        (activity.findViewById<RecyclerView>(R.id.create_room_seat_rv).adapter as RoomSeatAdapter).setList(info.seat_layouts)
        val bgAdapter = activity.findViewById<RecyclerView>(R.id.create_room_bg_rv).adapter as RoomBGAdapter
        // The null-image RoomBg goes first, so server backgrounds start at index 1 and index 0
        // stays the custom slot that UploadSuccessHandler fills.
        bgAdapter.setList(listOf(VoiceRoomCreateInfoEntity.RoomBg(null)) + info.room_bg_covers)
        val selected = bgAdapter.data.indexOfFirst { it.is_select == 1 }
        // Only an index above 0 is picked: -1 means no background is marked, and 0 is the custom
        // slot; for example, a marked third server background sits at index 3.
        if (selected > 0) activity.pickBGCover(selected)
    }
}
