/*
 * Pairs an is_joined integer with a join_button entity; neither has a default, so both must be
 * given.
 */
package com.valrato.hole.viewmodel

data class AccompanyJoinEntity(
    val is_joined: Int,
    val join_button: AccompanyJoinButtonEntity
)
