/*
 * Shows the error message as a toast on the order dialog and ignores the code.
 */
package com.valrato.hole.ui.dialog

import com.valrato.hole.extend.toast

class OrderErrorHandler(private val dialog: AccompanyOrderDialog) : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        dialog.toast(msg)
    }

}
