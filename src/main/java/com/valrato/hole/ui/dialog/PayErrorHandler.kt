/*
 * Payment error callback that shows the message as a toast and ignores the code.
 */
package com.valrato.hole.ui.dialog

import com.valrato.hole.extend.toast

class PayErrorHandler(private val host: BottleContentDialog) : (String, Int) -> Unit {

    override fun invoke(errorMsg: String, errorCode: Int) {
        host.toast(errorMsg)
    }
}
