package com.valrato.hole.entity

// 在线搭子数字
data class OnlineUsersCountStringEntity(
    val count_str: String,
    val find_type: String,
    val query: String,
)
