/*
 * One option of a popup entry, and isPicked is mutable and starts false.
 */
package com.valrato.hole.entity

data class UserPopContentOption(
    val id: String,
    val title: String,
    var isPicked: Boolean = false,
)
