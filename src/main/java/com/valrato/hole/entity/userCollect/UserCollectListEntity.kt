package com.valrato.hole.entity.userCollect

/** A list of users to discover, with the VIP level the list needs (0: none) and its purchase source and toast. */
data class UserCollectListEntity(
    val online_users: List<UserCollectUserEntity> = emptyList(),
    val need_vip_kind: Int = 0,
    val vip_source: String = "",
    val need_vip_toast: String = ""
)
