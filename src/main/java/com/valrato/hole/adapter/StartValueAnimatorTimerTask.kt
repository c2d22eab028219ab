package com.valrato.hole.adapter

import android.widget.TextView
import com.valrato.hole.entity.bar.BarSeatEntity
import com.valrato.hole.widget.BarTabTimeDownProgressView
import java.util.TimerTask

/**
 * Counts down an invitation's seconds in timeDownTextView; when maxMills have passed, or the
 * adapter invites another user, the task stops, and at the end the adapter clears the invitation.
 */
class StartValueAnimatorTimerTask(
    private val timeDownTextView: TextView,
    private val item: BarSeatEntity,
    private val progressView: BarTabTimeDownProgressView,
    private val maxMills: Int,
    private val anotherUserID: Int,
    private val adapter: BarTabAdapter
) : TimerTask() {

    override fun run() {
        if (adapter.invitingItem?.left_user?.userID() != anotherUserID) {
            cancel()
            return
        }
        val left = (maxMills / 1000 - item.invite_sec++).coerceAtLeast(0)
        progressView.post {
            if (left > 0) {
                timeDownTextView.text = "${left}s"
            } else if (adapter.invitingItem?.left_user?.userID() == anotherUserID) {
                adapter.stopInviteBarCheers()
            }
        }
        if (left == 0) cancel()
    }
}
