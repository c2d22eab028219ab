/*
 * Holds a mutable list of avatar strings with title, description and VIP item details.
 */
package com.valrato.hole.entity

data class IMVipAdFirstRsp(
    val avatars: MutableList<String>,
    val title: String,
    val des: String,
    val vip_item_name: String,
    val vip_source: String
)
