/*
 * Shows the given message as a toast on the fragment, ignoring the code.
 */
package com.valrato.hole.ui.fragment

import com.valrato.hole.extend.toast

class UserFollowDeleteErrorToast(private val fragment: PersonalInfoFragment) :
    (String, Int) -> Unit {

    override fun invoke(errorMsg: String, code: Int) {
        fragment.toast(errorMsg)
    }
}
