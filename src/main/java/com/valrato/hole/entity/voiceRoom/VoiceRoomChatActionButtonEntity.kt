/*
 * Holds one action button's ID and a status that can change.
 */
package com.valrato.hole.entity.voiceRoom

data class VoiceRoomChatActionButtonEntity(
    val button_id: String,//按钮ID
    var button_status: Int,
)
