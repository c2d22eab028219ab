/*
 * Undoes the in-progress reply state after a failed request for reply content. It releases the
 * front mask's touch listener, cancels the dialog's timer and clears the reply field.
 */
package com.valrato.hole.ui.dialog

import com.valrato.hole.R
import com.valrato.hole.entity.vip.AiWingmanContentRspEntity
import com.valrato.hole.extend.toast
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.ErrorCode
import com.valrato.hole.ui.activity.bar.InterceptTouchFrameLayout
import com.noober.background.view.BLEditText

class ReplyErrorHandler(
    private val dialog: BottleContentDialog,
    private val result: ApiResponse<AiWingmanContentRspEntity>
) : (String, Int) -> Unit {

    override fun invoke(message: String, errorCode: Int) {
        dialog.requireView().findViewById<InterceptTouchFrameLayout>(R.id.front_mask).setOnTouchListener(null)
        dialog.timer.cancel()
        dialog.requireView().findViewById<BLEditText>(R.id.bottle_reply_et).setText(null)

        // The cleanup above runs for every error; only the toast is skipped when the captured
        // response carries the NEED_VIP code.
        if (result.code != ErrorCode.NEED_VIP.key) {
            dialog.toast(message)
        }
    }
}
