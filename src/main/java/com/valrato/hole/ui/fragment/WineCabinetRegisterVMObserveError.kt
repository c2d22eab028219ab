/*
 * Shows the failure message as a toast; the error code is not used.
 */
package com.valrato.hole.ui.fragment

import com.valrato.hole.extend.toast

internal class WineCabinetRegisterVMObserveError(
    private val fragment: WineCabinetFragment
) : Function2<String, Int, Unit> {
    override fun invoke(errorMsg: String, code: Int) {
        fragment.toast(errorMsg)
    }
}
