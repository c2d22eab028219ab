/*
 * Holds one voice-room listing: all categories, the selected category, and that category's rooms.
 */
package com.valrato.hole.entity.voiceRoom

data class VoiceRoomListEntity(val all_categories:List<VoiceRoomListCategoryEntity>,
                               val current_category:VoiceRoomListCategoryEntity,
                               val current_room_infos:List<VoiceRoomInfoEntity>)
