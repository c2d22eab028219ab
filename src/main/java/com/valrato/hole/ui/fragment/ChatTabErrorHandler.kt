/*
 * Shows the chat tab error message as a toast; errorType is ignored.
 */
package com.valrato.hole.ui.fragment

import com.valrato.hole.extend.toast

class ChatTabErrorHandler (private val fragment: ChatTabFragment) : (String, Int) -> Unit {
    override fun invoke(errorMsg: String, errorType: Int) {
        fragment.toast(errorMsg)
    }
}
