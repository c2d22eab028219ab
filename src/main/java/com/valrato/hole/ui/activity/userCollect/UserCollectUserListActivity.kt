package com.valrato.hole.ui.activity.userCollect

/**
 * Used as a key, and its value is the same as the constant's name.
 */
internal const val didShowNearbyAlertKey: String = "didShowNearbyAlertKey"
