/*
 * Voice-room exit callback that finishes the chat page, then shows msg through the application
 * context, which is still valid after the page has closed.
 */
package com.valrato.hole.ui.activity.voiceRoom

import com.valrato.hole.MyApplication
import com.valrato.hole.extend.toast

class ExitRoomCloseAndToastHandler(
    private val activity: VoiceRoomChatActivity
) : Function2<String, Int, Unit> {

    override fun invoke(msg: String, code: Int) {
        activity.finish()
        MyApplication.app.toast(msg)
    }
}
