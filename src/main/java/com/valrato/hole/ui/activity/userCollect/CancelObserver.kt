/*
 * On a cancel result, whatever the value, clears isCanceling and then stops quick meet on the
 * fragment.
 */
package com.valrato.hole.ui.activity.userCollect

internal class CancelObserver(
    private val outer: NewUserCollectListFragment
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        onCanceled(value)
    }

    private fun onCanceled(value: Any?) {
        outer.isCanceling = false
        outer.stopQuickMeet()
    }

}
