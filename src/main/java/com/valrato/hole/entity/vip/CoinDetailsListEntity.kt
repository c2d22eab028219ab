package com.valrato.hole.entity.vip

/**
 * is_charge defaults to 0 (not a recharge) when the constructor omits it; coin is held as text.
 */
data class CoinDetailsListEntity(
    val avatar: String?,
    val coin: String,//收益数
    val is_charge: Int = 0,//是否为充值 0:否 1:是
    val name: String?,
    val time_des: String,//时间
    val title: String,//标题
    val user_id: Int?,
)
