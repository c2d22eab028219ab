/*
 * Server reply whose users get merged into the activity's user cache.
 */
package com.valrato.hole.ui.activity.voiceRoom

data class VoiceRoomGroupUsersEntity(
    val user_room_group_infos: Map<String, VoiceRoomUserEntity>
)
