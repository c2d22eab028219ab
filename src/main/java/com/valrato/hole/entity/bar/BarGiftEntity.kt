package com.valrato.hole.entity.bar

// 礼物实体类 - 支持选中状态和数量显示
data class BarGiftEntity(
    val count: Int,
    val gift_id: Int,
    val icon: String,
    val name: String,
    val price: Int, // 价格
    val flag: String, // 标签文字
    val flag_color: String, // 标签颜色
    var isSelected: Boolean = false // 是否选中
)
