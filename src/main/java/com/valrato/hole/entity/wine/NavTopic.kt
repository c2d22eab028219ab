/*
 * Holds a navigation topic whose is_selected flag is mutable and defaults to 0.
 */
package com.valrato.hole.entity.wine

data class NavTopic(
    val topic_id: Int = 0,
    val topic_title: String = "",
    var is_selected: Int = 0) {
}
