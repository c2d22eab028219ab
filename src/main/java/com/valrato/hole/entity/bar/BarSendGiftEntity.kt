/*
 * Describes one gift sent in the bar: the sender, the gift images and video, and the hit count.
 */
package com.valrato.hole.entity.bar

data class BarSendGiftEntity(
    val avatar: String,
    val big_show_url: String,
    val gift_icon: String,
    val name: String,
    val nick_name: String,
    val video_url: String,
    val send_user_id: Int,
    val gift_hit_num: Int
)
