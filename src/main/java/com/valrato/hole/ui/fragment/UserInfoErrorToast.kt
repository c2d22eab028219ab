/*
 * Toasts the error message on the owner fragment; the Int code plays no part.
 */
package com.valrato.hole.ui.fragment

import com.valrato.hole.extend.toast

class UserInfoErrorToast(private val owner:PersonalInfoFragment): Function2<String,Int,Unit> {
    override fun invoke(p1: String, p2: Int) {
        owner.toast(p1)
    }
}
