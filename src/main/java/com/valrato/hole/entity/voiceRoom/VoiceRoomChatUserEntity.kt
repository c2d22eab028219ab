/*
 * Plain holder of one user's profile, gift, wealth and seat values; equals, hashCode and copy
 * cover every field.
 */
package com.valrato.hole.entity.voiceRoom

/**
 * Only seat_des and can_invite_mic can change after construction, and only operation_buttons may
 * be null.
 */
data class VoiceRoomChatUserEntity (
    val avatar : String,
    val gift_coin_num : Int,
    val label : String,
    val user_id : Int,
    val gender : Int,
    val nick_name : String,
    var seat_des : String,
    val vip_kind : Int,
    val get_gift_coin_num_str : String,
    val wealth_icon : String,
    var can_invite_mic : Int,
    val intro : String,
    val operation_buttons : List<VoiceRoomChatActionButtonEntity>?,
    val relation : Int,
    val role_img : String,
    val stage : String,
    val intent_des : String,
    val intent_icon : String,
    val wealth_num : Int
)
