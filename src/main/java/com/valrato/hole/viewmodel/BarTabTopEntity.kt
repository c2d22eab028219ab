/*
 * Pairs a user id with that user's avatar string, both named for the left side.
 */
package com.valrato.hole.viewmodel

data class BarTabTopEntity(
    val left_user_id: Int,
    val left_user_avatar: String
)
