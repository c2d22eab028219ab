/*
 * Toasts the String message on the profile fragment, and the accompanying Int goes unused.
 */
package com.valrato.hole.ui.fragment

import com.valrato.hole.extend.toast

internal class RegisterVMObserveOtherError(
    private val fragment: PersonalInfoFragment
) : (String, Int) -> Unit {
    override fun invoke(p1: String, p2: Int) {
        fragment.toast(p1)
    }
}
