/*
 * On a cancel failure, clears the fragment's isCanceling flag, then toasts the failure message
 * whatever the code.
 */
package com.valrato.hole.ui.activity.userCollect

import com.valrato.hole.extend.toast

internal class CancelErrorObserver(
    private val outer: NewUserCollectListFragment
) : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        outer.isCanceling = false
        outer.toast(msg)
    }
}
