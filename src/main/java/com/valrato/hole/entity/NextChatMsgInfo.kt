/*
 * Pairs an Int can_match with an alert's title, description and two button texts.
 */
package com.valrato.hole.entity

data class NextChatMsgInfo(
    val can_match:Int,
    val alert_title: String,
    val alert_des: String,
    val alert_right_button: String,
    val alert_left_button: String,
)
