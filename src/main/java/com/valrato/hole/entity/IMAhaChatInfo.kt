/*
 * Holds the text strings, two avatar strings and an integer is_force_back flag as one immutable
 * value.
 */
package com.valrato.hole.entity

data class IMAhaChatInfo(
    val buy_vip_str: String,
    val buy_vip_title: String,
    val chat_msg_str: String,
    val not_buy_vip_title: String,
    val vip_item_name: String,
    val vip_source: String,

    val avatar_left: String,
    val avatar_right: String,

    val is_force_back: Int
)
