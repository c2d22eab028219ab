/*
 * Groups a non-null list of seat items with an Int is_love_seat value and a layout string.
 */
package com.valrato.hole.entity.voiceRoom

data class VoiceRoomChatSeatEntity(
        val is_love_seat: Int,
        val seat_layout: String,
        val seats: List<VoiceRoomChatSeatItemEntity>
)
