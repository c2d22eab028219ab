/*
 * Carries a friend count, a nullable FriendBottleInfo list, and three text fields.
 */
package com.valrato.hole.entity

data class FriendDailyBottleRsp(
    val wine_friend_count: Int,
    val users: List<FriendBottleInfo>?,
    val title: String,
    val emotion_state: String,
    val love_concept: String
)
