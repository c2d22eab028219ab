/*
 * Callback for sending a chat message. On error it toasts the description. On success it echoes
 * the input box text as a white local message from the logged-in user, then ends input editing.
 */
package com.valrato.hole.ui.activity.voiceRoom

import com.valrato.hole.R
import com.valrato.hole.extend.toast
import com.valrato.hole.manger.UserInfoManger
import com.noober.background.view.BLEditText
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

internal class VoiceRoomSendMsgCallback(private val activity: VoiceRoomChatActivity) :
    V2TIMValueCallback<V2TIMMessage> {
    override fun onError(code: Int, desc: String) {
        activity.toast(desc)
    }

    override fun onSuccess(message: V2TIMMessage?) {
        val userInfo=UserInfoManger.instance.userInfo
        if (userInfo!=null){
          // The sender label is the nickname with a colon appended, so "nick" is shown as "nick:".
          activity.addMsg(VoiceRoomMsgEntity(activity.findViewById<BLEditText>(R.id.et_input).text.toString(),"#FFFFFF",activity.getUserEntity(userInfo.id.toInt(),userInfo.nickname+":")))
        }
        // This runs even when no user is logged in, so editing ends whether or not the message was
        // echoed.
        activity.endEditInputMsg(true)
    }
}
