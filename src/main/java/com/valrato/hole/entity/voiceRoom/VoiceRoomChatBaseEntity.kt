/*
 * Holds a voice room's basic details as read-only values: owner identifiers, room and RTC IDs,
 * name, number, covers, notice, tag, sticker and seat layout.
 */
package com.valrato.hole.entity.voiceRoom

data class VoiceRoomChatBaseEntity(
    val is_love_seat: Int,
    val mic_need_request: Int,
    val owner_user_id: Int,
    val owner_user_im_id: String,
    val room_bg_cover: String,
    val room_cover: String,
    val room_id: Int,
    val rtc_room_id: Int,
    val room_name: String,
    val room_no: String,
    val room_notice: String,//公告
    val room_tag: String,
    val seat_layout: String,
    val sticker_img: String,
    val sticker_text: String,
)
