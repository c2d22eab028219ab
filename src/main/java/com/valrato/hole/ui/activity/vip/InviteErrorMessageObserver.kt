/*
 * Forwards an error message to the fragment as a toast; the error code is ignored.
 */
package com.valrato.hole.ui.activity.vip

import com.valrato.hole.extend.toast

internal class InviteErrorMessageObserver(
    private val fragment: InviteFriendDetailsFragment,
) : (String, Int) -> Unit {
    override fun invoke(errorMsg: String, errorCode: Int) {
        fragment.toast(errorMsg)
    }
}
