/*
 * Holds a VIP item name, its source and the required VIP kind value.
 */
package com.valrato.hole.entity

data class IMPreEnterReplyInfo(
    val vip_item_name: String,
    val vip_source: String,
    val need_vip_kind: Int
)
