package com.valrato.hole.entity.userCollect

/**
 * 大家的收藏分享列表  分享的分类
 */
data class UserCollectCategoryEntity(
    val collect_category_id: Int,//分组id
    val select: Int,
    val title: String,//组名
    val is_collect: Int,
    val unread_count: Int,//未读数
    val type: String
)
