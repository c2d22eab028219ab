/*
 * Each run shows the remaining seconds, then either ends the quick meet with a toast once the
 * shared counter reaches zero, or rotates the avatar strip.
 */
package com.valrato.hole.ui.fragment

import android.widget.TextView
import com.valrato.hole.R
import com.valrato.hole.extend.toast
import kotlin.jvm.internal.Ref

// Ticks the match countdown and rotates the avatar strip until the time runs out
internal class MatchCountdownRunnable(
    private val fragment: BarTabFragment,
    private val matchMsg: String,
    private val duration: Ref.IntRef,
    private val avatars: List<String>
) : Runnable {
    override fun run() {
        // The post-decrement shows the current value before lowering it: with element 3, the text
        // reads "<matchMsg> 3 s" and element becomes 2, which the caller also sees through the
        // shared IntRef.
        fragment.view!!.findViewById<TextView>(R.id.meet_time_down_tv).setText(
            String.format(matchMsg + " %d s", duration.element--)
        )
        // After showing "1 s", element is 0, so this branch stops the meet.
        if (duration.element <= 0) {
            fragment.stopQuickMeet()
            fragment.toast(R.string.app_1_v_1_no_relatives_found)
        } else {
            // With more than seven avatars, the first is dropped and the seven visible slots
            // refresh; otherwise the strip is refilled from the full avatars list.
            if (fragment.avatarAdapter.data.size > 7) {
                fragment.avatarAdapter.removeItemAt(0)
                fragment.avatarAdapter.notifyItemRangeChanged(0, 7)
            } else {
                fragment.avatarAdapter.setList(avatars)
            }
        }
    }
}
