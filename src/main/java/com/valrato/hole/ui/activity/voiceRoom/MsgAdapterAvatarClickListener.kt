/*
 * Opens the user card dialog for the tapped avatar's user id in the current room.
 */
package com.valrato.hole.ui.activity.voiceRoom

import com.valrato.hole.ui.dialog.VoiceRoomUserCardDialog

internal class MsgAdapterAvatarClickListener(private val activity: VoiceRoomChatActivity) :
    (Int) -> Unit {
    override fun invoke(userId: Int) {
        VoiceRoomUserCardDialog(activity.roomID, userId).show(activity.supportFragmentManager, "")
    }
}
