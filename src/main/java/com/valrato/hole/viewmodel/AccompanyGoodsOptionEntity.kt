/*
 * One option holding Int price and origin_price, text descriptions, sell_id and way.
 */
package com.valrato.hole.viewmodel

data class AccompanyGoodsOptionEntity(
    val origin_price: Int,
    val price: Int,
    val price_des: String,
    val sell_id: Int,
    val way: String,
    val promotion_des: String
)
