package com.valrato.hole.ui.activity.voiceRoom

import android.app.Activity
import android.os.Bundle
import com.valrato.hole.entity.voiceRoom.VoiceRoomInfoEntity

fun newVoiceRoomListFragment(listType: String): VoiceRoomListFragment {
    val fragment = VoiceRoomListFragment()
    val arguments = Bundle()
    // The key must match the one read by VoiceRoomListFragment.type.
    arguments.putString("voice_room_list_type_key", listType)
    fragment.arguments = arguments
    return fragment
}

/**
 * The server allowed entering the tapped room: it is opened like any other (login, group, room).
 */
fun joinVoiceRoom(room: VoiceRoomInfoEntity?, activity: Activity?, result: String?) {
    if (room == null || activity == null) return
    VoiceRoomCreateActivity.openRoom(activity, room.room_id, room.rtc_room_id, room.owner_uid)
}
