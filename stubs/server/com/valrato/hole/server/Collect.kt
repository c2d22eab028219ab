// Backend replacement for the discover tab: user-collection categories and their users (paged), unread counts, VIP-free collections, the find-tab config; a collection category lists the groups CollectGroups holds.
package com.valrato.hole.server

import com.google.gson.JsonObject
import com.valrato.hole.entity.DiscoverTabConfigEntity
import com.valrato.hole.entity.userCollect.UserCollectCategoryEntity
import com.valrato.hole.entity.userCollect.UserCollectCategoryListEntity
import com.valrato.hole.entity.userCollect.UserCollectListEntity
import com.valrato.hole.entity.userCollect.UserCollectShareEntity
import com.valrato.hole.entity.userCollect.UserCollectUnreadEntity
import com.valrato.hole.entity.userCollect.UserCollectUserEntity

class CollectCategory(val id: Int, val title: String, val select: Int = 0, val type: String = "", val isCollect: Int = 0) {
    val users = mutableListOf<User>()
}

class Collect(private val s: HoleServer) {
    val categories = mutableListOf<CollectCategory>()
    /** The VIP-free collections, by the VIP kind they need. */
    val vipFree = HashMap<Int, MutableList<User>>()
    val tabGroups = mutableListOf<DiscoverTabConfigEntity.Group>()
    /** Users each viewer has been shown, by viewer id and category id. */
    private val seen = HashMap<Pair<Long, Int>, MutableSet<Long>>()
    private val pageSize = 20

    init {
        s.route("usercollectcategory", auth = true) { c ->
            UserCollectCategoryListEntity(categories.map { UserCollectCategoryEntity(it.id, it.select, it.title, it.isCollect, unread(c.user, it), it.type) }, emptyList())
        }
        s.route("usercollectnew", auth = true) { c ->
            val cat = categories.find { it.id.toString() == c.need("collect_category_id") } ?: throw ApiError(1, "分类不存在")
            // a collection category (isCollect 1) lists the collection groups in it, one row each
            if (cat.isCollect == 1) return@route UserCollectListEntity(s.collectGroups.groups.filter { it.category == cat.id }.map {
                UserCollectUserEntity(0, "", it.title, "", 0, "", 0, 0, 0, "${it.members.size}人已加入", "", null, null, it.id) })
            val page = (c.str("page")?.toIntOrNull() ?: 1).coerceAtLeast(1)
            val seenNow = seen.getOrPut(c.user.id to cat.id) { mutableSetOf() }
            val shown = others(c.user, cat.users).drop((page - 1) * pageSize).take(pageSize)
            UserCollectListEntity(shown.map { entry(it, cat.id, it.id !in seenNow) }).also { seenNow += shown.map { it.id } }
        }
        s.route("usercollectunread", auth = true) { c -> UserCollectUnreadEntity(categories.firstOrNull()?.let { unread(c.user, it) } ?: 0) }
        s.route("vipfreeusercollect", auth = true) { c ->
            val kind = c.need("vip_kind").toInt()
            val free = kind <= (s.users.info(c.user).get("vip_kind")?.asInt ?: 0)
            UserCollectListEntity(others(c.user, vipFree[kind].orEmpty()).map { entry(it, 0, false) },
                if (free) 0 else kind, "vip_free_user_collect", if (free) "" else "开通会员后可免费畅聊")
        }
        s.route("findtabconfig", auth = true) { DiscoverTabConfigEntity("", "", tabGroups) }
    }

    fun unread(viewer: User, cat: CollectCategory) = others(viewer, cat.users).count { it.id !in seen[viewer.id to cat.id].orEmpty() }

    private fun others(viewer: User, list: List<User>) = list.filter { it.id != viewer.id }

    private fun entry(u: User, groupId: Int, new: Boolean): UserCollectUserEntity {
        val p = s.users.info(u)
        fun JsonObject.text(k: String) = get(k)?.takeIf { it.isJsonPrimitive }?.asString ?: ""
        return UserCollectUserEntity(u.id, p.text("im_user_id"), p.text("nickname"), p.text("avatar"), p.text("gender").toIntOrNull() ?: 0,
            p.text("age"), p.text("vip_kind").toIntOrNull() ?: 0, 0, if (new) 1 else 0, p.text("infos"), p.text("intro"), null, null, groupId)
    }
}
