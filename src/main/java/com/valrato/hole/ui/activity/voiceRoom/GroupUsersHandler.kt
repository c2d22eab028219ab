/*
 * Merges a fetched batch of room users into the activity's user cache, then redraws the chat list;
 * a null reply is ignored.
 */
package com.valrato.hole.ui.activity.voiceRoom

class GroupUsersHandler(private val activity: VoiceRoomChatActivity) : (VoiceRoomGroupUsersEntity?) -> Unit {
    override fun invoke(it: VoiceRoomGroupUsersEntity?) {
        it?.let {
            activity.userCacheMap.putAll(it.user_room_group_infos)
            activity.msgAdapter.userCache = activity.userCacheMap
            activity.msgAdapter.notifyDataSetChanged()
        }
    }
}
