/*
 * Shows the account warning error message as a toast on the bar chat activity.
 */
package com.valrato.hole.ui.activity.bar

import com.valrato.hole.extend.toast

class AccountWarningErrorToaster(
    private val activity: BarChatActivity
) : (String, Int) -> Unit {

    override fun invoke(errMsg: String, code: Int) {
        activity.toast(errMsg)
    }
}
