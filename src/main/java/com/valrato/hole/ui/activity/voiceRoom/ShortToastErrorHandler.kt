/*
 * Error handler that shows the error message as a short toast through ToastUtil.
 */
package com.valrato.hole.ui.activity.voiceRoom

import com.tencent.qcloud.tuicore.util.ToastUtil

internal object ShortToastErrorHandler : (String, Int) -> Unit {
    override fun invoke(errorMsg: String, code: Int) {
        ToastUtil.toastShortMessage(errorMsg)
    }
}
