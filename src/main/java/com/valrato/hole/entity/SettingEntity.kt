/*
 * Setting row data where only title is required; resIcon may stay null.
 */
package com.valrato.hole.entity

data class SettingEntity(
    val resIcon: Int? = null,
    val title: String,
    val intro: String = "",
    val needMargin: Boolean = false
)
