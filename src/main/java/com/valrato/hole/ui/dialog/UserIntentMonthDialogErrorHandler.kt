/*
 * Error callback that shows the received message as a toast through the dialog.
 */
package com.valrato.hole.ui.dialog

import com.valrato.hole.extend.toast

internal class UserIntentMonthDialogErrorHandler(
    private val dialog: UserIntentMonthDialog
):(String, Int)->Unit{

    override fun invoke(errorMsg: String, code: Int) {
        dialog.toast(errorMsg)
    }
}
