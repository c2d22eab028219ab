/*
 * One chat line: its text, colour, optional sender and gift image.
 */
package com.valrato.hole.ui.activity.voiceRoom

data class VoiceRoomMsgEntity(
    val msg: String,
    val msgColor: String,
    var user: VoiceRoomUserEntity? = null,
    val gift_img: String? = null,
    val roomID:Int = 0
)
