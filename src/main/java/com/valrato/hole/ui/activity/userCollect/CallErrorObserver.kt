/*
 * Toasts a call error message on the fragment, except when the code is 10, which stays silent.
 */
package com.valrato.hole.ui.activity.userCollect

import com.valrato.hole.extend.toast

internal class CallErrorObserver(
    private val outer: NewUserCollectListFragment
) : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        if (code != 10) {
            outer.toast(msg)
        }
    }
}
