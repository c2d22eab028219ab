/*
 * Holds nine non-null strings as an immutable value; Serializable lets Java serialization write
 * and restore the whole object.
 */
package com.valrato.hole.entity.vip

import java.io.Serializable

data class ADVipInfoEntity(
    val ad_code_id: String,
    val ad_vip_ad_button_name: String,
    val ad_vip_buy_vip_source: String,
    val ad_vip_tip: String,
    val ad_vip_title: String,
    val ad_vip_top_img: String,
    val ad_vip_vip_button_name: String,
    val bottom_tip: String,
    val bottom_tip_highlight: String
) : Serializable
