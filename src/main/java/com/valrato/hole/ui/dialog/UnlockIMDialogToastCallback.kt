package com.valrato.hole.ui.dialog

import com.valrato.hole.extend.toast

// Shows the error message of a failed request as a toast.
internal class UnlockIMDialogToastCallback(private val dialog: UnlockIMDialog) : (String, Int) -> Unit {
    /**
     * The code is ignored; only the message is shown.
     */
    override fun invoke(errMsg: String, code: Int) {
        dialog.toast(errMsg)
    }
}
