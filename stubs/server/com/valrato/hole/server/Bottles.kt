// Backend replacement for the bottles tab (wine cabinet): the topics, and the bottles other users threw that a user has not picked yet.
package com.valrato.hole.server

import com.valrato.hole.entity.wine.NavTopic
import com.valrato.hole.entity.wine.WineBottleLine
import com.valrato.hole.entity.wine.WineCabinetCategoryEntity
import com.valrato.hole.entity.wine.WineCabinetEntity

class BottleTopic(val id: Int, val title: String, val shortTitle: String = title, val bottleImg: String = "", val background: String = "", val textColor: String = "#FFD1A6")

class Bottle(val id: Long, val topicId: Int, val from: User, val content: String) {
    val pickedBy = mutableSetOf<Long>()
}

class Bottles(private val s: HoleServer) {
    val topics = mutableListOf<BottleTopic>()
    val bottles = mutableListOf<Bottle>()
    private var nextId = 1L
    /** Bottles a cabinet row holds, as the app draws them (wineCabinetColumnMax). */
    private val perRow = 5

    init {
        s.route("getwinecabinetv3", auth = true) { c ->
            val id = c.str("topic_id")?.toIntOrNull() ?: 0
            val lines = topics.filter { id == 0 || it.id == id }.map { t ->
                WineBottleLine(t.background, t.bottleImg, (left(c.user, t.id).size + perRow - 1) / perRow, t.textColor, t.id, t.shortTitle, t.title)
            }
            WineCabinetEntity(null, left(c.user).size, topics.map { NavTopic(it.id, it.title) }, "", lines.filter { it.home_line_num > 0 })
        }
        s.route("getcategory", "GET", auth = true) { topics.map { WineCabinetCategoryEntity(it.id, null, it.title) } }
    }

    fun throwBottle(from: User, topicId: Int, content: String) = Bottle(nextId++, topicId, from, content).also { bottles += it }

    /** The bottles [u] may still pick (in [topicId], or in all topics for 0): thrown by others, not picked by [u]. */
    fun left(u: User, topicId: Int = 0) = bottles.filter { it.from.id != u.id && u.id !in it.pickedBy && (topicId == 0 || it.topicId == topicId) }
}
