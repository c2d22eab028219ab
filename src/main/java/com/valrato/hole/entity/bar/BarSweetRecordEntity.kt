/*
 * Holds one record as eight read-only strings and an Int count, with data-class equality and copy.
 */
package com.valrato.hole.entity.bar

data class BarSweetRecordEntity(
    val event_name: String,
    val gift_icon: String,
    val gift_mid_show_url: String,
    val gift_name: String,
    val left_avatar: String,
    val right_avatar: String,
    val send_user_avatar: String,
    val time_des: String,
    val gift_num: Int
)
