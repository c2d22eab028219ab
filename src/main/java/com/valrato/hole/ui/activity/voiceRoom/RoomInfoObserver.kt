/*
 * Applies a loaded room entity to the activity: it may add the enter tips as a cyan chat line,
 * stores the room, sets the manager and owner flags, then refreshes the room UI. A null entity is
 * ignored.
 */
package com.valrato.hole.ui.activity.voiceRoom

import com.valrato.hole.entity.voiceRoom.VoiceRoomChatEntity
import com.valrato.hole.manger.UserInfoManger

internal class RoomInfoObserver(private val activity: VoiceRoomChatActivity) :
    (VoiceRoomChatEntity?) -> Unit {
    override fun invoke(it: VoiceRoomChatEntity?) {
        it?.also {
            // Enter tips are only shown on the first room info load
            if (activity.roomInfo == null &&it.enter_room_tips?.isNotEmpty() == true) {
                VoiceRoomMsgEntity(
                    it.enter_room_tips ?: "",
                    "#8CE6FE"
                ).also {
                    activity.addMsg(it)
                }
            }
            // This is set only after the tips check, which depends on roomInfo still being null on
            // the first load.
            activity.roomInfo = it
            activity.isManager = it.is_room_manager == 1
            // The owner flag is false when no user is logged in; otherwise it is true only if the
            // user's id equals owner_user_id.
            activity.isOwner =
                UserInfoManger.instance.userInfo?.id?.let { id -> it.basic_info.owner_user_id == id.toInt() } == true
            activity.refreshRoomUI()
        }
    }
}
