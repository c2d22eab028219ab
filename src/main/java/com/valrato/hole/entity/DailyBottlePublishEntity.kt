/*
 * Immutable data holder bundling hole and collect ids with name, image and tag strings.
 */
package com.valrato.hole.entity

data class DailyBottlePublishEntity(
    val hole_id: Int,
    val collect_id: Int,
    val hole_name: String,
    val hole_send_img: String,
    val tag: String
)
