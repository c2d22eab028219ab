/*
 * Instant-messaging send callback for the voice room: an error shows the description as a toast,
 * and success echoes the sent text into the room's message list.
 */
package com.valrato.hole.ui.activity.voiceRoom

import com.valrato.hole.R
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.extend.toast
import com.noober.background.view.BLEditText
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

class SendMsgCallback(private val activity: VoiceRoomChatActivity) : V2TIMValueCallback<V2TIMMessage> {

    override fun onError(code: Int, desc: String) {
        activity.toast(desc)
    }

    override fun onSuccess(message: V2TIMMessage?) {
        // Show the sent text locally as the current user's message
        UserInfoManger.instance.userInfo?.also { user_info->
            activity.addMsg(
                VoiceRoomMsgEntity(
                    activity.findViewById<BLEditText>(R.id.et_input).text.toString(),
                    "#FFFFFF",
                    activity.getUserEntity(user_info.id.toInt(), user_info.nickname.plus(":"))
                )
            )
        }
        // This runs even when no user info exists, so the edit still ends without a local echo.
        activity.endEditInputMsg(true)
    }
}
