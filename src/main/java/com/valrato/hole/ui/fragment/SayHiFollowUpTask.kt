/*
 * A TimerTask runs off the main thread, so it hands StartChatRunnable over to the UI thread.
 */
package com.valrato.hole.ui.fragment

import com.blankj.utilcode.util.ThreadUtils
import java.util.TimerTask

class SayHiFollowUpTask(private val owner: PersonalInfoFragment): TimerTask() {
    override fun run() {
        ThreadUtils.runOnUiThread(StartChatRunnable(owner))
    }
}
