/*
 * Holds a user_id, a total count and a list of Bottle.
 */
package com.valrato.hole.entity.userInfo

data class UserBottlesEntity(
    val user_id: Long,
    val total: Int,
    val bottles: List<Bottle>
)
