/*
 * Pairs an icon string with a tag string, both required at construction.
 */
package com.valrato.hole.viewmodel

data class AccompanyJoinButtonEntity(
    val icon: String,
    val tag: String
)
