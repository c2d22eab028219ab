/*
 * Handles a permission request result: a grant runs the stored action, and a denial shows a toast
 * saying that floating window permission is required to chat.
 */
package com.valrato.hole.ui.activity.bar

import com.valrato.hole.R
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.tencent.qcloud.tuicore.util.ToastUtil

class ChatPermissionResultListener(
    private val action: () -> Unit,
    private val activity: BarChatActivity
) : OnPermissionResult {

    override fun permissionResult(isOpen: Boolean) {
        if (isOpen) {
            action()
        }
        if (!isOpen) {
            ToastUtil.toastShortMessage(
                activity.getString(R.string.floating_window_permission_is_required_to_chat)
            )
        }
    }
}
