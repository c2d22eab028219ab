/*
 * Carries a user id with a friend-pair list that may be null.
 */
package com.valrato.hole.entity.bar

data class BarFriendRsp(
    val bar_friends: List<BarFriendEntity>?,
    var user_id: Int
)
