/*
 * Holds a URL and an explanation text, either of which may be null.
 */
package com.valrato.hole.entity

data class InviteConfigsEntity(
    val url: String?,
    val explanation: String?
)
