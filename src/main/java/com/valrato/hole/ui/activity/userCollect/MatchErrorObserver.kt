/*
 * Toasts every match error message on the fragment; the error code is not used.
 */
package com.valrato.hole.ui.activity.userCollect

import com.valrato.hole.extend.toast

internal class MatchErrorObserver(
    private val outer: NewUserCollectListFragment
) : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        outer.toast(msg)
    }
}
