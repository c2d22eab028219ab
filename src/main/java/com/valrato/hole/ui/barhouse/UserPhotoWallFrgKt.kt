package com.valrato.hole.ui.barhouse

import android.os.Bundle

/**
 * The user id goes into the arguments bundle under "userId", which UserPhotoWallFrg reads.
 */
fun newUserPhotoWallFrg(userId: String): UserPhotoWallFrg {
    return UserPhotoWallFrg().apply {
        arguments = Bundle().apply {
            putString("userId", userId)
        }
    }
}
