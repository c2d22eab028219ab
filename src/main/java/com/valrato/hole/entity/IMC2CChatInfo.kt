/*
 * Groups strings, an optional VipTip and a YouTwoSame list; only first_recharge_img and burn_text
 * must be passed, and only hidden_flash is mutable.
 */
package com.valrato.hole.entity

data class IMC2CChatInfo(
    val ta_sub_des: String = "",
    val vip_tip: VipTip? = null,
    val warning: String = "",
    val you_two_sames: List<YouTwoSame> = listOf(),
    val first_recharge_img: String,
    val burn_text: String,

    var hidden_flash: Int = 0
) {

    /**
     * Same three string fields as YouTwoSame, plus vip_source.
     */
    data class VipTip(
        val arrow_text: String = "",
        val img: String = "",
        val text: String = "",
        val vip_source: String = ""
    )

    data class YouTwoSame(
        val arrow_text: String = "",
        val img: String = "",
        val text: String = ""
    )
}
