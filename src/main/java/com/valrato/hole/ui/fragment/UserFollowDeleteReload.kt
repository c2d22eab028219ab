/*
 * Calls the fragment's getUserInfo, ignoring the nullable string argument.
 */
package com.valrato.hole.ui.fragment

class UserFollowDeleteReload(private val fragment: PersonalInfoFragment) : (String?) -> Unit {

    override fun invoke(url: String?) {
        fragment.getUserInfo()
    }
}
