/*
 * Ignores the response payload and asks the bar fragment to reload its data.
 */
package com.valrato.hole.ui.fragment

internal class RefreshDataHandler(private val fragment: BarTabFragment) :
    (Any?) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") response: Any?) {
        fragment.refreshData()
    }
}
