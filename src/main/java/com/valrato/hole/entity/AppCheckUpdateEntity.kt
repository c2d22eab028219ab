/*
 * Carries an update check result: APK link, new version, notes and kind.
 */
package com.valrato.hole.entity

data class AppCheckUpdateEntity(
    val apk_url: String,
    val new_version: String,
    val update_content: String,
    val update_type: String
)
