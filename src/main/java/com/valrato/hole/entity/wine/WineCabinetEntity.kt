/*
 * Immutable data holder for a wine cabinet payload; every field except banner has a default, so
 * callers may omit them.
 */
package com.valrato.hole.entity.wine

/**
 * wine_bottle_items and expanded_wine_bottle_lines are var, so they can be reassigned after
 * construction.
 */
data class WineCabinetEntity(
    val banner: List<BannerEntity>?,
    val left_bottle_num: Int = 0,
    val nav_topics: List<NavTopic> = emptyList(),
    val toast_msg: String = "",
    val wine_bottle_lines: List<WineBottleLine> = emptyList(),
    var wine_bottle_items: List<WineBottleItem> = emptyList(),
    var expanded_wine_bottle_lines: List<WineBottleLine> = emptyList()
) {
    /**
     * Every banner field is required and non-null.
     */
    data class BannerEntity(
        val id: Int,
        val title: String,
        val desc: String,
        val img: String,
        val link: String,
        val active_version: String
    )
}
