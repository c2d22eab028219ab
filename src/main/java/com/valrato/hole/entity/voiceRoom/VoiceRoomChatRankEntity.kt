/*
 * Carries a nullable list of chat users together with a non-null online user count.
 */
package com.valrato.hole.entity.voiceRoom

data class VoiceRoomChatRankEntity(
        val rank_users:List<VoiceRoomChatUserEntity>?,
        val online_user_count:Int,
)
