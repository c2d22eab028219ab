/*
 * Factory that creates a PersonalInfoFragment carrying its user id, album flag, source and collect
 * id in the arguments Bundle.
 */
package com.valrato.hole.ui.fragment

import android.os.Bundle

fun newPersonalInfoFragment(
    userId: String,
    selectMyAlbum: Boolean = false,
    source: String = "unknown",
    collectID: Int = 0
): PersonalInfoFragment{
    return PersonalInfoFragment().also {
        it.arguments= Bundle().apply {
            putString("userId",userId)
            putBoolean("selectMyAlbum",selectMyAlbum)
            // A blank source is stored as "unknown", so "   " becomes "unknown".
            putString("source",if (source.isBlank()) "unknown" else source)
            putInt("from_collect_id",collectID)
        }
    }
}
