/*
 * Shows a one-button alert built from the warning's title and message.
 */
package com.valrato.hole.ui.activity.chat

import com.valrato.hole.entity.AccountWarningInfo
import com.valrato.hole.ui.dialog.MyDialogs

class AccountWarningHandler(private val activity: MyC2CChatActivity) : (AccountWarningInfo?) -> Unit {
    override fun invoke(info: AccountWarningInfo?) {
        info ?: return
        // Only an is_warning_account value of exactly 1 opens the dialog. Any other value does
        // nothing.
        if (info.is_warning_account != 1) return
        MyDialogs(activity).show(info.alert_title, info.alert_msg, null, null, "OK") { }
    }
}
