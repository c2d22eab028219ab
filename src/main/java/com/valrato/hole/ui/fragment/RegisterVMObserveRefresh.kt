/*
 * Any String emission, even null, makes the fragment call getUserInfo.
 */
package com.valrato.hole.ui.fragment

internal class RegisterVMObserveRefresh(
    private val fragment: PersonalInfoFragment
) : (String?) -> Unit {
    override fun invoke(it: String?) {
        fragment.getUserInfo()
    }
}
