/*
 * Callback for a user intent response that discards it and does nothing.
 */
package com.valrato.hole.ui.activity

import com.valrato.hole.entity.UserIntentRsp

internal object EmptyUserIntentHandler : (UserIntentRsp) -> Unit {
    override fun invoke(p1: UserIntentRsp) = Unit
}
