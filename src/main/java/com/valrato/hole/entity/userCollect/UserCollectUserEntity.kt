package com.valrato.hole.entity.userCollect

/**
 * One user in the discover and nearby lists.
 */
data class UserCollectUserEntity(
    val user_id: Long,
    val im_user_id: String,
    val nickname: String,
    val avatar: String,
    val gender: Int,
    val age_str: String,
    val vip_kind: Int,
    val is_online: Int,
    val is_new: Int,
    val infos: String,
    val intro: String,
    val risk: String?,
    val photos: List<String>?,
    val collect_group_id: Int
)
