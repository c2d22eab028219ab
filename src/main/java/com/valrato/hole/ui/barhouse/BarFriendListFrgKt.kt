/*
 * Creates a BarFriendListFrg whose arguments bundle carries the given user id under the "userId"
 * key.
 */
package com.valrato.hole.ui.barhouse

import android.os.Bundle

fun newBarFriendListFrg(userId: String): BarFriendListFrg {
    return BarFriendListFrg().apply {
        arguments = Bundle().apply {
            putString("userId", userId)
        }
    }
}
