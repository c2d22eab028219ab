/*
 * Toasts the error text from a flash-photo send response, when there is one.
 */
package com.valrato.hole.ui.activity.chat

import com.valrato.hole.entity.SendFlashPhotoRsp
import com.valrato.hole.extend.toast

//    发送闪照结果
class SendFlashPhotoResultHandler(private val activity: MyC2CChatActivity) : (SendFlashPhotoRsp?) -> Unit {
    override fun invoke(rsp: SendFlashPhotoRsp?) {
        rsp ?: return
        // An empty error_toast_msg means there is nothing to show.
        if (rsp.error_toast_msg.isEmpty()) return
        activity.toast(rsp.error_toast_msg)
    }
}
