/*
 * Describes one seat entry; every field is a read-only val except seat_pag and isTalk, which can
 * change after construction.
 */
package com.valrato.hole.entity.voiceRoom

/**
 * isTalk defaults to false, so callers may omit it; because it is a constructor property, equals,
 * hashCode and copy include it.
 */
data class VoiceRoomChatSeatItemEntity(
        val gender: Int,
        val get_gift_coin_num: Int,
        val get_gift_coin_num_icon: String,
        val get_gift_coin_num_str: String,
        val gift_tag: String,
        val is_lock: Int,
        val is_seat_mic_forbidden: Int,
        val is_self_mic_on: Int,
        val seat_icon: String,
        val seat_id: String,
        val seat_name: String,
        val seat_name_color: String,
        val user_id: Int,
        val vip_kind: Int,
        val role_img:String,
        var seat_pag: String?,
        var isTalk: Boolean = false
)
