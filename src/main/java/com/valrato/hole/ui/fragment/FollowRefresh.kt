/*
 * Callback that ignores its string argument and calls getUserInfo on the fragment.
 */
package com.valrato.hole.ui.fragment

private class FollowRefresh(private val fragment: PersonalInfoFragment):(String) -> Unit{
    override fun invoke(s: String) {
        fragment.getUserInfo()
    }

}
