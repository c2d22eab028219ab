/*
 * Advances the voice chat invite countdown by one tick per run, against a limit of 30, and writes
 * the remaining count into the inviting dialog. The activity is held weakly, so a pending run does
 * not keep a finished screen alive. Nothing happens once the activity is gone or its timer is
 * null.
 */
package com.valrato.hole.ui.activity.bar

import com.valrato.hole.R
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoom
import java.lang.ref.WeakReference

internal class BarChatActivityVoiceChatTimerTask : Runnable {
  private final var activity: WeakReference<BarChatActivity>

  constructor(_activity: BarChatActivity) {
    activity = WeakReference(_activity)
  }

  override fun run() {
    activity.get()?.apply {
      if (voiceChatInvitingTimer == null) {
        return@apply
      }
      ++voiceChatInviteDuration
      // remain is 30 minus the ticks so far. For example, the 30th tick gives 0, which triggers
      // the timeout branch for the local user's invite.
      val remain = 30 - voiceChatInviteDuration
      if (voiceChatInvitingDialog != null) {
        if (isFromMyInvite) {
          val msg = getString(R.string.voice_1_v1_waiting_for_to_open) + " " + remain + "s"
          voiceChatInvitingDialog?.setMessage(msg)
          //超时自动取消
          if (remain <= 0) {
            // On timeout, the dialog is replaced with a timeout notice and the invitation is
            // cancelled. The room is destroyed only when the cancel returns code 0.
            showVoiceChatInvitingDialog(
                null,
                getString(R.string.voice_1_v1_invite_timeout_desc),
                rightText = getString(R.string.my_button_allright)
            )
            isVoiceChatInviting = false
            TRTCVoiceRoom.sharedInstance(this).cancelInvitation(inviteID) { code, msg ->
              if (code == 0) {
                destoryRoom()
              }
            }
          }
        } else {
          // For an incoming invite, the countdown goes in the title, and nothing is cancelled here
          // when it reaches zero.
          val msg = getString(R.string.voice_1_v1_invite_from_other_side) + " " + remain + "s"
          voiceChatInvitingDialog?.setTitle(msg)
        }
      }
    }
  }
}
