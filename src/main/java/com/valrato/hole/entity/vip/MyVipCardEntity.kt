/*
 * Describes a VIP card response: account flags and kind at the top level, with the card's display
 * text, images and dates nested in VipCard.
 */
package com.valrato.hole.entity.vip

data class MyVipCardEntity(
    val is_audit: Int,
    val is_buyed_vip: Int,
    val vip_flag_img: String,
    val vip_kind: Int,
    val vipcard: VipCard
) {
    /**
     * Only card_bg_img and vip_des are non-null; every other card field is nullable and may be
     * absent.
     */
    data class VipCard(
        val `buy_button_promotion_title`: String?,
        val buy_button_title: String?,
        val card_bg_img: String,
        val vip_avatars_img: String?,
        val vip_des: String,
        val vip_exp_date: String?,
        val vip_no: String?,
        val vip_num: String?,
        val `vip_extra_days_desc`: String?
    )
}
