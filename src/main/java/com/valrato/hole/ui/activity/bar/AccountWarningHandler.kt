/*
 * Shows a dialog with the warning's title, message and an OK button, but only for accounts flagged
 * as warning accounts.
 */
package com.valrato.hole.ui.activity.bar

import android.app.Activity

import com.valrato.hole.entity.AccountWarningInfo
import com.valrato.hole.ui.dialog.MyDialogs

class AccountWarningHandler(
    private val activity: BarChatActivity
) : (AccountWarningInfo?) -> Unit {

    override fun invoke(info: AccountWarningInfo?) {
        // A null info also returns here, since null never equals 1, and past this check info is
        // known to be non-null.
        if (info?.is_warning_account != 1) {
            return
        }
        MyDialogs(activity as Activity)
            .show(
                info.alert_title,
                info.alert_msg,
                null,
                null,
                "OK"
            ) {

            }
    }
}
