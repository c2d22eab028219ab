/*
 * Handles the result of sending a voice chat invitation. On code 0 it starts the invite countdown,
 * marks the invite as the local user's, and shows the inviting dialog. Any other code shows desc
 * as a toast.
 */
package com.valrato.hole.ui.activity.bar

import com.valrato.hole.R
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoom
import com.tencent.qcloud.tuicore.util.ToastUtil
import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function2

internal class BarChatActivityStartInviteVoiceChatAction(private val activity: BarChatActivity) : Lambda<Unit>(2), Function2<Int, String, Unit> {
  override fun invoke(code: Int, desc: String) {
    with(activity) {
      if (code == 0) {
        //显示邀请，倒计时
        startVoiceChatTimer()
        isFromMyInvite = true
        // The right button cancels the invitation by inviteID. Only a successful cancel clears
        // isVoiceChatInviting and tears down the room; otherwise the error text is toasted.
        showVoiceChatInvitingDialog(
            getString(R.string.voice_1_v1_chat_together_2),
            getString(R.string.voice_1_v1_waiting_for_to_open_countdown),
            getString(R.string.my_button_cancel),
            rightAction = {
              TRTCVoiceRoom.sharedInstance(this).cancelInvitation(inviteID) { code, desc ->
                if (code == 0) {
                  isVoiceChatInviting = false
                  destoryRoom()
                } else {
                  ToastUtil.toastShortMessage(desc)
                }

              }
            }
        )
        // Whatever dismisses the dialog, this stops the countdown and clears isFromMyInvite, so
        // the timer task no longer treats the dialog as the local user's invite.
        voiceChatInvitingDialog?.onDismiss {
          stopVoiceChatTimer()
          isFromMyInvite = false
        }
      } else {
        ToastUtil.toastShortMessage(desc)
      }
    }
  }
}
