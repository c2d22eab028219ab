// Backend replacement for the app's API: collection groups (members, join, leave, search by secret code).
package com.valrato.hole.server

import com.valrato.hole.entity.userCollect.UserCollectInfoEntity
import com.valrato.hole.entity.userCollect.UserCollectSearchEntity
import com.valrato.hole.entity.userCollect.UserCollectShareEntity
import java.security.SecureRandom

/** [category]: the collection category the discover tab lists it in (0: none). */
class CollectGroup(val id: Int, val title: String, val type: String = "join", val code: String = "", val category: Int = 0) {
    val members = mutableListOf<User>()
}

class CollectGroups(private val s: HoleServer) {
    val groups = mutableListOf<CollectGroup>()
    /** The secrets of the shares made: who shared which group. */
    val shares = HashMap<String, Pair<User, CollectGroup>>()
    private val pageSize = 20
    private val random = SecureRandom()

    init {
        s.route("usercollectinfo", auth = true) { c ->
            val g = group(c.str("collect_group_id"))
            val page = (c.str("page")?.toIntOrNull() ?: 1).coerceAtLeast(1)
            val others = g.members.filter { it != c.user }
            val shown = others.drop((page - 1) * pageSize).take(pageSize)
            UserCollectInfoEntity(0, shown.map { s.bars.collectUser(it) }, 0, "", "", g.title, shown.lastOrNull()?.id?.toInt() ?: 0,
                if (others.size > page * pageSize) 1 else 0, g.id, null, "", g.type, null)
        }
        s.route("joincollectgroup", auth = true) { c ->
            val g = group(c.str("collect_group_id"))
            if (c.user in g.members) throw ApiError(1, "你已在该群组中")
            g.members += c.user
            ""
        }
        s.route("leavecollectgroup", auth = true) { c -> if (!group(c.str("collect_group_id")).members.remove(c.user)) throw ApiError(1, "你不在该群组中"); "" }
        s.route("usercollectsearch", auth = true) { c ->
            val g = groups.firstOrNull { it.code.isNotEmpty() && it.code == c.need("m_code") } ?: throw ApiError(1, "没有找到这个秘密代码的小酒馆")
            UserCollectSearchEntity(g.id, g.members.filter { it != c.user }.map { s.bars.collectUser(it) })
        }
        s.route("usercollectshare", auth = true) { c ->
            val g = group(c.str("collect_group_id"))
            val code = (1..8).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"[random.nextInt(32)] }.joinToString("")
            shares[code] = c.user to g
            UserCollectShareEntity("我在树洞的「${g.title}」等你，复制这条消息打开树洞即可加入，口令 $code")
        }
    }

    private fun group(id: String?) = groups.firstOrNull { it.id.toString() == id } ?: throw ApiError(1, "群组不存在")
}
