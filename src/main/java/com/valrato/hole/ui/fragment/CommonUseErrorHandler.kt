/*
 * Toasts any error message on the bar fragment, whatever the error code.
 */
package com.valrato.hole.ui.fragment

import com.valrato.hole.extend.toast

internal class CommonUseErrorHandler(private val fragment: BarTabFragment) : (String, Int) -> Unit {
    override fun invoke(errMsg: String, errCode: Int) {
        fragment.toast(errMsg)
    }
}
