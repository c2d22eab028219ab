/*
 * Shows the given message as a toast on the fragment; the code is ignored.
 */
package com.valrato.hole.ui.fragment

import com.valrato.hole.extend.toast

class GiftErrorToast(private val fragment: PersonalInfoFragment) :
    (String, Int) -> Unit {

    override fun invoke(errorMsg: String, code: Int) {
        fragment.toast(errorMsg)
    }
}
