/*
 * Immutable holder for one button's tips, title, original and selling prices as Int, strike text,
 * type and VIP requirement fields.
 */
package com.valrato.hole.entity.userCollect

data class UserCollectInfoButtonEntity(
    val button_tips : String,
    val button_title : String,
    val origin_price : Int,
    val sell_price : Int,
    val strike : String,
    val type : String,
    val need_vip_kind : Int,
    val vip_item : String,
    val vip_source : String
)
