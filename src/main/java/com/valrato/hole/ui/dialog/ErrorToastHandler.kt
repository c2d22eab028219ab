/*
 * Error callback that toasts the message on the bottle dialog for any error code.
 */
package com.valrato.hole.ui.dialog

import com.valrato.hole.extend.toast

class ErrorToastHandler(
    private val dialog: BottleContentDialog
) : (String, Int) -> Unit {

    override fun invoke(message: String, errorCode: Int) {
        dialog.toast(message)
    }
}
