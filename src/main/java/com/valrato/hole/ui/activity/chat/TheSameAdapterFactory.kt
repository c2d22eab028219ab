/*
 * Each call returns a new TheSameAdapter, never a shared instance.
 */
package com.valrato.hole.ui.activity.chat

object TheSameAdapterFactory : () -> TheSameAdapter {
    override fun invoke(): TheSameAdapter {
        return TheSameAdapter()
    }
}
