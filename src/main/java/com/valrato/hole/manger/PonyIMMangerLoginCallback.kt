/*
 * Adapts a TUI login result to two optional lambdas. On success it runs the caller's lambda and
 * then registers offline push against the application instance. On error it passes the code and
 * message on, and it does nothing if no error lambda was given.
 */
package com.valrato.hole.manger

import com.valrato.hole.MyApplication
import com.tencent.qcloud.tim.tuiofflinepush.TUIOfflinePushManager
import com.tencent.qcloud.tuicore.interfaces.TUICallback

class PonyIMMangerLoginCallback(private val success: (() -> Unit)?
                                , private val error:   ((errorCode: Int, errorMessage: String) -> Unit)?) : TUICallback() {
    override fun onSuccess() {
        success?.invoke()

        // Push registration runs only after a successful login, and only after the caller's
        // success lambda has returned.
        TUIOfflinePushManager.getInstance().registerPush(MyApplication.app)
    }

    override fun onError(errorCode: Int, errorMessage: String) {
        error?.invoke(errorCode,errorMessage)
    }
}
