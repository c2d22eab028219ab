package com.valrato.hole.ui.activity.voiceRoom

import android.os.Bundle

fun newVoiceRoomListFragment(listType: String): VoiceRoomListFragment {
    val fragment = VoiceRoomListFragment()
    val arguments = Bundle()
    // The key must match the one read by VoiceRoomListFragment.type.
    arguments.putString("voice_room_list_type_key", listType)
    fragment.arguments = arguments
    return fragment
}
