/*
 * After a successful block, shows a confirmation toast and then leaves the chat through the
 * activity's exit routine.
 */
package com.valrato.hole.ui.activity.bar

import com.valrato.hole.R
import com.valrato.hole.extend.toast

class BlockedSuccessHandler(
    private val activity: BarChatActivity
) : (String) -> Unit {

    override fun invoke(data: String) {
        activity.toast(R.string.voice_1_v1_blocked_successfully)
        activity.exitChatDidClick()
    }
}
