/*
 * Sender of a chat line, with nickname, badge images and VIP level used for styling.
 */
package com.valrato.hole.ui.activity.voiceRoom

data class VoiceRoomUserEntity(
    val user_id: Int,
    val nick_name: String? = null,
    val role_img: String? = null,
    val vip_kind: Int = 0,
    val wealth_img: String? = null,
    val is_room_manager: Int = 0
)
