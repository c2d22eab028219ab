/*
 * One room list category; has_new and is_select default to 0 when omitted.
 */
package com.valrato.hole.entity.voiceRoom

data class VoiceRoomListCategoryEntity(
    val has_new: Int = 0,
    val is_select: Int = 0,
    val name: String,
    val type: String
)
