/*
 * A string callback that does nothing, for results that need no handling.
 */
package com.valrato.hole.ui.activity.voiceRoom

internal object NoopStringAction : (String?) -> Unit {
    override fun invoke(result: String?) {
    }
}
