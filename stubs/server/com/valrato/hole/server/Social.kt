// Backend replacement for the app's API: follows (friends, following, fans) and notices; black lists are Safety's, profile pages Profiles'.
package com.valrato.hole.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.valrato.hole.entity.BaseListEntity
import com.valrato.hole.entity.MSG_ITEM_TYPE_FOLLOW

/** A notice to [to]: a follow by [from] (type 2) or a system message (type 1). */
class Notice(val to: Long, val type: Int, val msg: String, val label: String, val url: String? = null, val from: Long? = null) {
    /** In ms, later for each newer notice (the app pages by it). */
    val time = synchronized(Notice) { maxOf(System.currentTimeMillis(), last + 1).also { last = it } }

    private companion object { var last = 0L }
}

class Social(private val s: HoleServer) {
    /** Whom each user follows, by user id. */
    val follows = HashMap<Long, MutableSet<Long>>()
    val notices = mutableListOf<Notice>()

    /** 0 none, 1 [me] follows [other], 2 [other] follows [me], 3 both. */
    fun relation(me: Long, other: Long) = (if (other in follows[me].orEmpty()) 1 else 0) + (if (me in follows[other].orEmpty()) 2 else 0)

    fun follow(a: User, b: User) {
        if (follows.getOrPut(a.id) { mutableSetOf() }.add(b.id))
            notices += Notice(b.id, MSG_ITEM_TYPE_FOLLOW, a.profile.get("nickname")?.asString ?: "", "关注了你", from = a.id)
    }

    init {
        s.route("userfollow", auth = true) { c ->
            val o = other(c, "user_id")
            if (o.id == c.user.id) throw ApiError(1, "不能关注自己")
            if (s.safety.blocked(o.id, c.user.id)) throw ApiError(1, "对方已将你拉黑，无法关注")
            follow(c.user, o)
            relation(c.user.id, o.id).toString()
        }
        s.route("userfollowdel", auth = true) { c -> other(c, "user_id").let { follows[c.user.id]?.remove(it.id); relation(c.user.id, it.id).toString() } }
        s.route("userfollowremove", auth = true) { c -> other(c, "user_id").let { follows[it.id]?.remove(c.user.id); relation(c.user.id, it.id).toString() } }
        s.route("friendslist", auth = true) { c -> page(c) { relation(c.user.id, it) == 3 } }
        s.route("mefollowusers", auth = true) { c -> page(c) { relation(c.user.id, it) and 1 != 0 } }
        s.route("followmeusers", auth = true) { c -> page(c) { relation(c.user.id, it) and 2 != 0 } }
        s.route("notice", auth = true) { c ->
            val start = c.str("start_time")?.toLongOrNull() ?: 0
            val size = c.str("page_size")?.toIntOrNull()?.coerceIn(1, 50) ?: 20
            JsonArray().apply {
                notices.filter { it.to == c.user.id && (start <= 0 || it.time < start) }.sortedByDescending { it.time }.take(size).forEach { n ->
                    add(JsonObject().apply {
                        addProperty("type", n.type); addProperty("msg", n.msg); addProperty("label", n.label)
                        addProperty("url", n.url); addProperty("created_at", n.time)
                        s.users.byId(n.from)?.let { add("user", entity(c.user, it)) }
                    })
                }
            }
        }
    }

    private fun other(c: Call, key: String) = s.users.byId(c.need(key).toLongOrNull()) ?: throw ApiError(1, "用户不存在")

    /** What another user may see of [u]: the profile without phone and password, and the relation. */
    fun entity(me: User, u: User): JsonObject = s.users.info(u).apply {
        remove("phone"); remove("password")
        addProperty("relation", relation(me.id, u.id))
    }

    private fun page(c: Call, keep: (Long) -> Boolean): BaseListEntity<JsonObject> {
        val page = c.str("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val size = c.str("page_size")?.toIntOrNull()?.coerceIn(1, 50) ?: 20
        val all = s.users.all.keys.filter { it != c.user.id && keep(it) }.mapNotNull { s.users.byId(it) }
        return BaseListEntity(if (all.size > page * size) page + 1 else 0, size, page, all.size,
            all.drop((page - 1) * size).take(size).map { entity(c.user, it) })
    }
}
