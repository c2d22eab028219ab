package com.valrato.hole.entity.userCollect

/**
 * Holds both users and user; every field is non-null.
 */
data class UserCollectItemEntity(
    val collect_group_id: Int,
    val des: String,
    val sub_title: String,
    val is_new: Int,
    val is_subscribed: Int,
    val keyword: String,
    val tips: String,
    val title: String,
    val users: UserCollectItemUserEntity,
    val user: UserCollectItemUserEntity,
    val is_nearby: Int
)
