/*
 * Shows a chat error message as a short toast without needing an activity.
 */
package com.valrato.hole.ui.activity.bar

import com.tencent.qcloud.tuicore.util.ToastUtil

object ChatErrorToast :
    (String, Int) -> Unit {

    override fun invoke(errorMsg: String, code: Int) {
        ToastUtil.toastShortMessage(errorMsg)
    }
}
