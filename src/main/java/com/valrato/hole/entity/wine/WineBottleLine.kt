/*
 * Display data for one bottle topic; every field defaults to an empty string or zero.
 */
package com.valrato.hole.entity.wine

data class WineBottleLine(
    val background_image: String="",
    val bottle_img: String="",
    val home_line_num: Int =0,
    val text_color: String="",
    val topic_id: Int=0,
    val topic_short_title: String="",
    val topic_title: String=""
)
