package com.valrato.hole.ui.activity.voiceRoom

import com.valrato.hole.entity.voiceRoom.VoiceRoomChatBaseEntity

/**
 * The room was saved: its creator opens it (and this page closes once the room is entered).
 */
internal class ChatInfoSuccessHandler(private val activity: VoiceRoomCreateActivity) :
    (VoiceRoomChatBaseEntity?) -> Unit {
    override fun invoke(room: VoiceRoomChatBaseEntity?) {
        room ?: return
        VoiceRoomCreateActivity.openRoom(activity, room.room_id, room.rtc_room_id, room.owner_user_id, activity)
    }
}
