/*
 * Toasts the message it is given on the owner fragment; the Int argument is never read.
 */
package com.valrato.hole.ui.fragment

import com.valrato.hole.extend.toast

class BlackListErrorToast(private val owner: PersonalInfoFragment): Function2<String,Int,Unit> {
    override fun invoke(p1: String, p2: Int) {
        owner.toast(p1)
    }
}
