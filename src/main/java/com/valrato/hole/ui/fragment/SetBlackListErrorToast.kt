/*
 * Error callback: shows the message through the fragment's toast, ignoring the code.
 */
package com.valrato.hole.ui.fragment

import com.valrato.hole.extend.toast

private class SetBlackListErrorToast(private val fragment: PersonalInfoFragment):(String, Int) -> Unit{
    override fun invoke(errorMsg: String, code: Int) {
        fragment.toast(errorMsg)
    }
}
