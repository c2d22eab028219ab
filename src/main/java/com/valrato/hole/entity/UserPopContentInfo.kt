/*
 * One popup content entry with its label, tips, image, multiple flag and options.
 */
package com.valrato.hole.entity

data class UserPopContentInfo(
    val label: String,
    val tips: String,
    val type: String,
    val name: String,
    val image: String,
    val multiple: Boolean,
    val options: List<UserPopContentOption>,
)
