/*
 * Handles a failed bottle-content request by closing the bottle dialog and toasting the error
 * message.
 */
package com.valrato.hole.ui.dialog

import com.valrato.hole.entity.wine.BottleContentEntity
import com.valrato.hole.extend.toast
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.ErrorCode

class ErrorDismissHandler(
    private val result: ApiResponse<BottleContentEntity>,
    private val dialog: BottleContentDialog
) : (String, Int) -> Unit {

    override fun invoke(message: String, errorCode: Int) {
        // The check uses the response captured at construction; a NEED_VIP code leaves the dialog
        // open and shows no toast.
        if (result.code != ErrorCode.NEED_VIP.key) {
            dialog.dismiss()
            dialog.toast(message)
        }
    }
}
