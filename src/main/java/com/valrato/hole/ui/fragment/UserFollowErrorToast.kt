/*
 * Toasts the received message on the fragment; the integer code is not read.
 */
package com.valrato.hole.ui.fragment

import com.valrato.hole.extend.toast

class UserFollowErrorToast(private val fragment: PersonalInfoFragment) :
    (String, Int) -> Unit {

    override fun invoke(errorMsg: String, code: Int) {
        fragment.toast(errorMsg)
    }
}
