/*
 * Holds one reply entry with sender details and an unread count; isPicked is its only mutable
 * property.
 */
package com.valrato.hole.entity

data class IMNewReplyInfo(
    val avatar: String,
    val nick_name: String,
    val reply_content: String,
    val reply_id: Int,
    val time_des: String,
    val uid: String,
    val vip_kind: Int,
    val unread_count: Int,
    var isPicked: Boolean,
    val intent_des: String,
    val intent_icon: String
)
