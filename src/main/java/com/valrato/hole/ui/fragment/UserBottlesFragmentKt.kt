/*
 * Factory that creates a UserBottlesFragment carrying the user id and is_mine_tab flag in its
 * arguments.
 */
package com.valrato.hole.ui.fragment

import android.os.Bundle

fun newUserBottlesFrg(userId:String,isMineTab:Boolean=false): UserBottlesFragment {
    return UserBottlesFragment().apply {
        arguments = Bundle().apply {
            putString("userId", userId)
            putBoolean("is_mine_tab", isMineTab)
        }
    }
}
