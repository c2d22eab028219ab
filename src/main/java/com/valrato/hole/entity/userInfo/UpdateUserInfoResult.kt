/*
 * Result of a user info update, carrying only the user_id.
 */
package com.valrato.hole.entity.userInfo

data class UpdateUserInfoResult(
    val user_id: Int,
)
