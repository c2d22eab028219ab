/*
 * Wraps a nullable list of integer ids, so readers must handle null.
 */
package com.valrato.hole.entity.voiceRoom

data class VoiceRoomChatRequestMicEntity (
        val request_mic_uids:List<Int>?
)
