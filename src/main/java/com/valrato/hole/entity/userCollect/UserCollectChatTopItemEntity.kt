package com.valrato.hole.entity.userCollect

/**
 *  分享纪录 合集 活动
 */
data class UserCollectChatTopItemEntity(
    val bg_img:String,//背景图片
    val collect_group_id :Int,
    val des :String,//描述
    val title :String,//标题
)
