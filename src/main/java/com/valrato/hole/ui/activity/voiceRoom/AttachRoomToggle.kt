/*
 * On each result, flips the loaded room's is_attach_room flag and then redraws the base room UI
 * from basic_info.
 */
package com.valrato.hole.ui.activity.voiceRoom

internal class AttachRoomToggle(private val activity: VoiceRoomChatActivity) : (String?) -> Unit {
    override fun invoke(result: String?) {
        activity.roomInfo?.let {
            // A value of 1 becomes -1, and any other value, such as 0, becomes 1.
            it.is_attach_room = if (it.is_attach_room==1) -1 else 1
            activity.refreshRoomBaseUI(it.basic_info)
        }
    }
}
