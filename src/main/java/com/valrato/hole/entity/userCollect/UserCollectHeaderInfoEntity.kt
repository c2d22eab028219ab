package com.valrato.hole.entity.userCollect

/**
 * 大家的收藏 列表  上手文案信息 背景图等数据
 */
data class UserCollectHeaderInfoEntity(
    val title: String?,
    val join_str: String?,
    val content: String?,
    val bg_img: String?
)
