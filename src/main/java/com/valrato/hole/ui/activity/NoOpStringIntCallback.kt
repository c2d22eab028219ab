/*
 * Callback taking a string and an int that ignores both and does nothing.
 */
package com.valrato.hole.ui.activity

internal object NoOpStringIntCallback : (String, Int) -> Unit {
    override fun invoke(p1: String, p2: Int) = Unit
}
