/*
 * Serializable card data holding seven read-only String fields and one Int field, vip_kind.
 */
package com.valrato.hole.entity.vip

data class MineTabVipCardInfoEntity(
    val card_title: String,
    val card_des: String,
    val buy_button_title: String,
    val buy_button_promotion_title: String,
    val vip_num: String,
    val vip_kind: Int,
    val vip_item_name: String,
    val vip_source: String
): java.io.Serializable
