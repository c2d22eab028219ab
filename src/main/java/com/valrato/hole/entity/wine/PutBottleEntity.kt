package com.valrato.hole.entity.wine

//投瓶子首页
data class PutBottleEntity(
    val bottle_groups: List<PutBottleTypeEntity>,
    val nav_sub_title: String?,
    val send_bottle_notice: String?,
    val page_bg_image: String?
)
