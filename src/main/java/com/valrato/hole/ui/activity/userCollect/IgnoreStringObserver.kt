/*
 * A no-op observer: any string message, or null, is accepted and discarded.
 */
package com.valrato.hole.ui.activity.userCollect

internal object IgnoreStringObserver : (String?) -> Unit {
    override fun invoke(msg: String?) {

    }
}
