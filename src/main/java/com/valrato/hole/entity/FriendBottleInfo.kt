package com.valrato.hole.entity

/**
 * No field has a default, so all six values must be supplied together.
 */
data class FriendBottleInfo(
    val id: Long,
    val avatar: String,  //头像
    val intent_des: String, //意向描述
    val intent_icon: String, //意向Icon地址
    val need_vip_kind: Int, //解锁等级
    val gender: Int //性别
)
