/*
 * Hides the follow button once a follow request succeeds.
 */
package com.valrato.hole.ui.activity.bar

import com.valrato.hole.R
import com.valrato.hole.extend.gone
import com.valrato.hole.network.ApiResponse
import com.noober.background.view.BLTextView

class FollowSuccessHandler(
    private val result: ApiResponse<String>,
    private val activity: BarChatActivity
) : (String) -> Unit {

    override fun invoke(data: String) {
        // Success is read from the response given at construction, not from the data argument.
        if (result.isSuccess()) {
            activity.findViewById<BLTextView>(R.id.btn_follow)
                .gone()
        }
    }
}
