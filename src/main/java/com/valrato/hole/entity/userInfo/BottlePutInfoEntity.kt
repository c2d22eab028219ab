/*
 * Holds posting defaults: topic id, title and tag, a tip, and two placeholder texts.
 */
package com.valrato.hole.entity.userInfo

data class BottlePutInfoEntity(
    val default_self_see: Boolean,
    val topic_id: Int,
    val tag: String,
    val tip: String,
    val topic_title: String,
    val default_place_hold: String,
    val topic_place_hold: String,
)
