/*
 * Shows the error message as a toast on the bar fragment unless the error code is 10.
 */
package com.valrato.hole.ui.fragment

import com.valrato.hole.extend.toast

internal class BarCallErrorHandler(private val fragment: BarTabFragment) : (String, Int) -> Unit {
    override fun invoke(errMsg: String, errCode: Int) {
        if (errCode != 10)
            fragment.toast(errMsg)
    }
}
