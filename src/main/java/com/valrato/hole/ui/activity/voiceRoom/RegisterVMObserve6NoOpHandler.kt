/*
 * Callback that accepts a message and does nothing with it.
 */
package com.valrato.hole.ui.activity.voiceRoom

class RegisterVMObserve6NoOpHandler : (String?) -> Unit {
    override fun invoke(msg: String?) {
    }
}
