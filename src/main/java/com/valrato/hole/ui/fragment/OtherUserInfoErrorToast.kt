/*
 * Toasts the given error text on the owner fragment; the second argument is discarded.
 */
package com.valrato.hole.ui.fragment

import com.valrato.hole.extend.toast

class OtherUserInfoErrorToast(private val owner: PersonalInfoFragment): Function2<String,Int,Unit> {
    override fun invoke(p1: String, p2: Int) {
        owner.toast(p1)
    }
}
