// Backend replacement for the app's API: the voice-room categories and the room list, rooms kept in memory.
package com.valrato.hole.server

import com.valrato.hole.entity.voiceRoom.VoiceRoomInfoEntity
import com.valrato.hole.entity.voiceRoom.VoiceRoomListCategoryEntity
import com.valrato.hole.entity.voiceRoom.VoiceRoomListEntity

class Rooms(private val s: HoleServer) {
    class Room(val id: Int, val owner: User, var name: String, val category: String, var tag: String?, var cover: String?) {
        val online = LinkedHashSet<Long>().apply { add(owner.id) }
    }

    /** Category types and names; "hot" lists every room, the most crowded first. */
    val categories = listOf("hot" to "热门", "friend" to "交友", "sing" to "唱歌", "chat" to "闲聊")
    val all = mutableListOf<Room>()

    init {
        s.route("roomcategories", auth = true) { list("") }
        s.route("roomlist", auth = true) { c -> list(c.str("type") ?: "") }
    }

    /** [owner] opens a room in [category]. */
    fun open(owner: User, name: String, category: String, tag: String? = null, cover: String? = null) = synchronized(s) {
        require(categories.any { it.first == category && it.first != "hot" })
        Room(100 + all.size, owner, name, category, tag, cover).also { all += it }
    }

    private fun list(type: String): VoiceRoomListEntity {
        val current = if (type.isEmpty()) categories.first() else categories.firstOrNull { it.first == type } ?: throw ApiError(1, "分类不存在")
        val rooms = if (current.first == "hot") all.sortedByDescending { it.online.size } else all.filter { it.category == current.first }
        return VoiceRoomListEntity(categories.map { VoiceRoomListCategoryEntity(0, if (it == current) 1 else 0, it.second, it.first) },
            VoiceRoomListCategoryEntity(0, 1, current.second, current.first),
            rooms.map { VoiceRoomInfoEntity(it.online.size, s.users.info(it.owner).get("nickname")?.asString ?: "", it.owner.id.toInt(),
                it.cover, it.id, it.name, it.tag, it.id) })
    }
}
