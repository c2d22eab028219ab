/*
 * Holds a titled list of games for display.
 */
package com.valrato.hole.entity.bar

data class BarGamesEntity(
    val games: List<Game>,
    val title: String
) {
    /**
     * Each game lists recent avatars plus integer requirements for VIP kind and voice.
     */
    data class Game(
        val background: String,
        val description: String,
        val name: String,
        val need_vip_kind: Int,
        val recent_avatars: List<String>,
        val type: String,
        val need_voice: Int
    )
}
