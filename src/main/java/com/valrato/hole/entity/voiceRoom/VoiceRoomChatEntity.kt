/*
 * Bundles a voice room's chat state: basic info, rank users, mic requests, seats, quick-gift
 * settings and tips.
 */
package com.valrato.hole.entity.voiceRoom

data class VoiceRoomChatEntity(
    var enter_room_tips: String?,
    var is_room_manager: Int,
    var fast_gift_id: Int,
    var fast_gift_icon: String,
    var fast_gift_num: Int,
    var gift_tips: String,
    val group_id: String,
    var is_attach_room: Int,
    var basic_info: VoiceRoomChatBaseEntity,
    var rank_users_info: VoiceRoomChatRankEntity,
    var request_mic_info: VoiceRoomChatRequestMicEntity,
    val room_share_content: String,
    var seat_info: VoiceRoomChatSeatEntity,
)
