/*
 * Stateless recharge error callback that shows a short toast through the chat library's helper. It
 * ignores the code.
 */
package com.valrato.hole.ui.activity.chat

import com.tencent.qcloud.tuicore.util.ToastUtil

//    充值错误
object RechargeErrorToast : (String, Int) -> Unit {
    override fun invoke(errorMsg: String, code: Int) {
        ToastUtil.toastShortMessage(errorMsg)
    }

}
