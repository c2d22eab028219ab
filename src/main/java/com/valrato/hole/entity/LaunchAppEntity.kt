/*
 * Every field is nullable, so readers must null-check each Int and String.
 */
package com.valrato.hole.entity

data class LaunchAppEntity(
    val unread_notice: Int?,
    val is_wallet_notice: Int?,
    val wallet_des: String?,
    val is_invite_notice: Int?,
    val invite_des: String?,
    val new_replies_count: Int?
)
