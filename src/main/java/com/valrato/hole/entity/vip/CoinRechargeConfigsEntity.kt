/*
 * Groups coin goods with the remaining coin count, two text fields and a selected index defaulting
 * to 0.
 */
package com.valrato.hole.entity.vip

data class CoinRechargeConfigsEntity(
    val charge_protocol: String,
    val charge_wx: String,
    val coin_goods: List<CoinGood>,
    val left_coin: Int,
    val selected: Int = 0
) {
    /**
     * Only selected is mutable here, defaulting to false.
     */
    data class CoinGood(
        val id: Int,
        val good_name: String,
        val coin_num: Int,
        val original_coin_num: Int,
        val sell_price: Int,
        val original_price: Int,
        val promotion_des: String?,
        val iap_good_id: String,
        var selected: Boolean = false
    )
}
