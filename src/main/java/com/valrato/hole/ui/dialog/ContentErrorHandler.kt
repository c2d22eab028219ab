/*
 * Cleans up after a failed reply-generation request. It clears the front mask's touch listener,
 * stops the typing timer and empties the reply box. The error is shown as a toast except for the
 * need-VIP response code.
 */
package com.valrato.hole.ui.dialog

import com.valrato.hole.R
import com.valrato.hole.entity.vip.AiWingmanContentRspEntity
import com.valrato.hole.extend.toast
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.ErrorCode
import com.valrato.hole.ui.activity.bar.InterceptTouchFrameLayout
import com.noober.background.view.BLEditText

class ContentErrorHandler(private val host: BottleContentDialog, val result: ApiResponse<AiWingmanContentRspEntity>) : (String, Int) -> Unit {

    override fun invoke(errorMsg: String, errorCode: Int) {
        host.requireView().findViewById<InterceptTouchFrameLayout>(R.id.front_mask).setOnTouchListener(null)
        host.timer.cancel()
        host.requireView().findViewById<BLEditText>(R.id.bottle_reply_et).setText(null)
        // Tests the captured response's code rather than the errorCode argument.
        if (result.code != ErrorCode.NEED_VIP.key) {
            host.toast(errorMsg)
        }
    }
}
