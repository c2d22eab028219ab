/*
 * Error callback that ignores both the message and the code and does nothing.
 */
package com.valrato.hole.ui.activity.userCollect

private object IgnoreErrorAction : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
    }
}
