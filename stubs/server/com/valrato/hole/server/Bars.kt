// Backend replacement for the app's API: the bar tab — online users, the 1v1 games, the match queue, the chatting pairs, locations.
package com.valrato.hole.server

import com.google.gson.JsonObject
import com.tencent.imsdk.v2.IMServer
import com.tencent.imsdk.v2.V2TIMManager
import com.valrato.hole.entity.bar.BarGamesEntity
import com.valrato.hole.entity.bar.BarSeatEntity
import com.valrato.hole.entity.bar.BarUserEntity
import com.valrato.hole.entity.userCollect.UserCollectListEntity
import com.valrato.hole.entity.userCollect.UserCollectUserEntity
import com.valrato.hole.entity.vip.BarMatchVipInfo

class Bars(private val s: HoleServer) {
    class Wait(val user: User, val type: String, val ages: List<Int>)
    class Chat(val a: User, val b: User, val type: String, val since: Long = System.currentTimeMillis())

    /** The games the server offers; recent_avatars is filled in from who matched lately. */
    val games = mutableListOf(BarGamesEntity.Game("", "声音先遇见你", "语音速配", 0, emptyList(), "voice", 1),
        BarGamesEntity.Game("", "打字聊聊天", "文字速配", 0, emptyList(), "text", 0))
    val queue = mutableListOf<Wait>()
    val chats = mutableListOf<Chat>()
    val locations = HashMap<Long, Pair<Double, Double>>()
    private val recent = HashMap<String, MutableList<String>>()

    init {
        s.route("getbargames", auth = true) { BarGamesEntity(games.map { it.copy(recent_avatars = recent[it.type].orEmpty().toList()) }, "小酒馆") }
        s.route("get1v1chattingusers", auth = true) { chats.map { BarSeatEntity(null, null, barUser(it.a), barUser(it.b), null,
            ((System.currentTimeMillis() - it.since) / 1000).toInt(), game_des = "") } }
        s.route("getusersbyquery", auth = true) { c ->
            if (c.str("find_type") != "online") throw ApiError(1, "不支持的查询")
            val ages = ages(c.params)
            UserCollectListEntity(s.users.all.values.filter { it != c.user && it.registerComplete == 1 && online(it) && fits(it, ages) }
                .map { collectUser(it) })
        }
        s.route("userlocal", auth = true) { c -> locations[c.user.id] = c.need("lat").toDouble() to c.need("lng").toDouble(); "" }
        s.route("matchbar", auth = true) { c -> match(c.user, c.need("type"), ages(c.params)) }
        s.route("cancelmatchbar", auth = true) { c -> if (!queue.removeIf { it.user == c.user }) throw ApiError(1, "当前未在匹配中"); "" }
    }

    fun online(u: User) = u.actions.lastOrNull { it == "to_foreground" || it == "to_background" } == "to_foreground"

    private fun ages(p: JsonObject) = p.get("age_range")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asInt } ?: listOf(-1, -1)

    private fun age(u: User) = s.users.info(u).get("age")?.asString?.toIntOrNull()

    private fun fits(u: User, ages: List<Int>): Boolean {
        val (min, max) = ages.getOrElse(0) { -1 } to ages.getOrElse(1) { -1 }
        if (min == -1 && max == -1) return true
        val age = age(u) ?: return false
        return (min == -1 || age >= min) && (max == -1 || age <= max)
    }

    /** [u] asks to match in game [type]: paired with the first waiting user both age ranges allow, else queued. */
    fun match(u: User, type: String, ages: List<Int>): BarMatchVipInfo = synchronized(s) {
        val game = games.firstOrNull { it.type == type } ?: throw ApiError(1, "游戏不存在")
        if (chats.any { it.a == u || it.b == u }) throw ApiError(1, "你正在聊天中")
        queue.removeIf { it.user == u }
        s.users.info(u).get("avatar")?.asString?.let { a -> recent.getOrPut(type) { mutableListOf() }.apply { remove(a); add(0, a); while (size > 5) removeLast() } }
        val peer = queue.firstOrNull { it.type == type && fits(it.user, ages) && fits(u, it.ages) }
        if (peer == null) queue += Wait(u, type, ages) else {
            queue.remove(peer)
            chats += Chat(u, peer.user, type)
            val text = s.gson.toJson(mapOf("user_id_a" to u.id, "user_id_b" to peer.user.id, "is_resume" to false))
            val data = s.gson.toJson(mapOf("businessID" to "start_1v1_chat", "text" to text)).toByteArray()
            for (to in listOf(peer.user, u)) IMServer.send("administrator", V2TIMManager.getMessageManager().createCustomMessage(data), "hole_${to.id}", null, true)
        }
        val heads = s.users.all.values.filter { it != u && online(it) }.mapNotNull { s.users.info(it).get("avatar")?.asString }
        BarMatchVipInfo(1, "", "", "", "", 60, "正在为你匹配${game.name}", "", "", "", "", heads.toMutableList())
    }

    private fun str(o: JsonObject, k: String) = o.get(k)?.asString ?: ""

    private fun barUser(u: User) = s.users.info(u).let {
        BarUserEntity(str(it, "avatar"), str(it, "nickname"), "", 0, it.get("gender")?.asInt ?: 0, str(it, "im_user_id"),
            it.get("vip_kind")?.asInt ?: 0, "", null, str(it, "stage_des"), false, str(it, "intent_des"), str(it, "love_concept"),
            str(it, "emotion_state"), str(it, "intent_icon"), "", str(it, "infos"), emptyList(), str(it, "intro"), "")
    }

    private fun collectUser(u: User) = s.users.info(u).let {
        UserCollectUserEntity(u.id, str(it, "im_user_id"), str(it, "nickname"), str(it, "avatar"), it.get("gender")?.asInt ?: 0,
            age(u)?.let { a -> "${a}岁" } ?: "", it.get("vip_kind")?.asInt ?: 0, 1, 0, str(it, "infos"), str(it, "intro"), null, emptyList(), 0)
    }
}
