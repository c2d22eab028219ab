package com.valrato.hole.entity.bar

// 礼物配置实体
data class BarGiftConfigEntity(
    var gifts: List<BarGiftEntity>,
    var package_gifts: List<BarGiftEntity>,
    val empty_wealth_des: String,
    val package_new_count: Int,
    val wealth_img: String,
    val wealth_now_level: Int,
    val wealth_now_level_exp: Int,
    val wealth_up_des: String,
    val wealth_up_left_exp: Int,
    var left_coin_num: Int,
    val need_more_coin: Int?,
    val fast_gift_id: Int,
    val fast_gift_icon: String,
    var fast_gift_num:Int,
    val progress_width: Int


)
