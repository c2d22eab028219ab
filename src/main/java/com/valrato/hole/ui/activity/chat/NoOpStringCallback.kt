/*
 * Shared stateless callback that accepts a string and deliberately does nothing with it.
 */
package com.valrato.hole.ui.activity.chat

object NoOpStringCallback : (String) -> Unit {
    override fun invoke(value: String) {}
}
