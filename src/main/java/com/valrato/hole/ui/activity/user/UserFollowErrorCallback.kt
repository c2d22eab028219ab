/*
 * Shows the error message of a failed follow request as a toast and ignores the code.
 */
package com.valrato.hole.ui.activity.user

import com.valrato.hole.extend.toast

internal class UserFollowErrorCallback(private val activity: MessageActivity) :
    Function2<String, Int, Unit> {
    override fun invoke(errorMsg: String, errorCode: Int) {
        activity.toast(errorMsg)
    }
}
