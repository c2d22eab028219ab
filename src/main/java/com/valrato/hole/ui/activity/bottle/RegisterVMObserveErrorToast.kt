/*
 * A two-argument callback that takes an error message and a code, shows the message as a toast on
 * the given BottleRankingFrg, and ignores the code.
 */
package com.valrato.hole.ui.activity.bottle

import com.valrato.hole.extend.toast

internal class RegisterVMObserveErrorToast(
    val frg: BottleRankingFrg
) : Function2<String, Int, Unit> {
    override fun invoke(errorMsg: String, code: Int) {
        frg.toast(errorMsg)
    }
}
