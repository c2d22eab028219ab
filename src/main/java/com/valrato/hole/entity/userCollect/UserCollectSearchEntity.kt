package com.valrato.hole.entity.userCollect

/** Reply of usercollectsearch: the group found by its code (0 or less: none) and its users. */
data class UserCollectSearchEntity(
    val collect_group_id: Int = 0,
    val list: List<UserCollectUserEntity> = emptyList()
)
