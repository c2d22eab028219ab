/*
 * Error callback for a bottle content request that closes the dialog and shows the message as a
 * toast.
 */
package com.valrato.hole.ui.dialog

import com.valrato.hole.entity.wine.BottleContentEntity
import com.valrato.hole.extend.toast
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.ErrorCode

class BottleErrorHandler(private val result: ApiResponse<BottleContentEntity>, private val host: BottleContentDialog) : (String, Int) -> Unit {

    override fun invoke(errorMsg: String, errorCode: Int) {
        // Tests the captured response's code, not the errorCode argument, so for NEED_VIP the
        // dialog stays open and no toast appears.
        if (result.code != ErrorCode.NEED_VIP.key) {
            host.dismiss()
            host.toast(errorMsg)
        }
    }
}
