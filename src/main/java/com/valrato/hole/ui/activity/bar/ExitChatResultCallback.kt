/*
 * Handles a result delivered through a ghost fragment: it may end the chat, then it removes that
 * fragment in every case.
 */
package com.valrato.hole.ui.activity.bar

import android.app.Activity
import android.content.Intent

import com.wuyr.activitymessenger.GhostFragment

class ExitChatResultCallback(
    private val host: Activity,
    private val ghostFragment: GhostFragment,
    private val intentInlined: Intent,
    private val chatActivity: BarChatActivity
) : (Intent?) -> Unit {

    override fun invoke(resultIntent: Intent?) {
        // A null intent or a missing extra counts as false, so the chat stays open.
        if (resultIntent?.getBooleanExtra(
                "result_boolean_key",
                false
            ) == true
        ) {
            chatActivity.exitChatDidClick()
        }
        // Allowing state loss keeps the removal from failing if the host has already saved its
        // state.
        host.fragmentManager
            .beginTransaction()
            .remove(ghostFragment)
            .commitAllowingStateLoss()
    }
}
