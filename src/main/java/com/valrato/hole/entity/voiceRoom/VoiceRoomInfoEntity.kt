/*
 * Holds one voice room's summary; its ids are Int here but Long in the creation entity.
 */
package com.valrato.hole.entity.voiceRoom

data class VoiceRoomInfoEntity(
    val online_user_count: Int,
    val owner_nick_name: String,
    val owner_uid: Int,
    val room_cover: String?,
    val room_id: Int,
    val room_name: String,
    val room_tag: String?,
    val rtc_room_id: Int
)
