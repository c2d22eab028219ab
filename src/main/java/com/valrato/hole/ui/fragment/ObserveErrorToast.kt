/*
 * Shows the error string as a toast on the owner fragment and drops the Int code.
 */
package com.valrato.hole.ui.fragment

import com.valrato.hole.extend.toast

class ObserveErrorToast(private val owner: PersonalInfoFragment): Function2<String,Int,Unit> {
    override fun invoke(p1: String, p2: Int) {
        owner.toast(p1)
    }
}
