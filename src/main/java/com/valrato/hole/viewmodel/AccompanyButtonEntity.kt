/*
 * Immutable icon, title and Int has_voice values, each defaulting to empty or zero.
 */
package com.valrato.hole.viewmodel

data class AccompanyButtonEntity(
    val icon: String = "",
    val title: String = "",
    val has_voice: Int = 0,
)
