// Backend replacement for the app's API: the bar tab — online users, the 1v1 games, the match queue, the chatting pairs, locations;
// the 1v1 bar chat — calls (ring, accept, refuse, cancel), the pair's room (with the menu and game of BarGames) and intimacy (sweet level), random topics.
package com.valrato.hole.server

import com.google.gson.JsonObject
import com.tencent.imsdk.v2.IMServer
import com.valrato.hole.entity.RandomTopicEntity
import com.valrato.hole.entity.bar.BarCallReceiveEntity
import com.valrato.hole.entity.bar.BarGamesEntity
import com.valrato.hole.entity.bar.BarSeatEntity
import com.valrato.hole.entity.bar.BarSweetRecordEntity
import com.valrato.hole.entity.bar.BarSweetShowEntity
import com.valrato.hole.entity.bar.BarUserEntity
import com.valrato.hole.entity.userCollect.UserCollectListEntity
import com.valrato.hole.entity.userCollect.UserCollectUserEntity
import com.valrato.hole.entity.vip.BarMatchVipInfo

class Bars(private val s: HoleServer) {
    class Wait(val user: User, val type: String, val ages: List<Int>)
    class Chat(val a: User, val b: User, val type: String, val since: Long = System.currentTimeMillis())
    class Ring(val from: User, val to: User, val type: String)

    /** The games the server offers; recent_avatars is filled in from who matched lately. */
    val games = mutableListOf(BarGamesEntity.Game("", "声音先遇见你", "语音速配", 0, emptyList(), "voice", 1),
        BarGamesEntity.Game("", "打字聊聊天", "文字速配", 0, emptyList(), "text", 0))
    val queue = mutableListOf<Wait>()
    val chats = mutableListOf<Chat>()
    val locations = HashMap<Long, Pair<Double, Double>>()
    private val recent = HashMap<String, MutableList<String>>()
    /** Calls waiting for an answer. */
    val rings = mutableListOf<Ring>()
    /** The call statuses reported (synccallstatusnew), in order. */
    val statuses = mutableListOf<String>()
    /** Whom each user has met in a 1v1 chat, by user id. */
    val met = HashMap<Long, MutableSet<Long>>()
    /** Intimacy and the sweet records (gifts between them) of each pair of users, by their two ids. */
    val intimacy = HashMap<Set<Long>, Int>()
    val sweetRecords = HashMap<Set<Long>, MutableList<BarSweetRecordEntity>>()
    /** The random chat topics offered in a 1v1 chat. */
    val topics = mutableListOf("你最近一次开怀大笑是因为什么？", "如果明天放假一周，你想去哪里？", "你相信一见钟情吗？")
    private val stages = listOf(100, 500, 2000) to listOf("初遇", "心动", "甜蜜", "挚爱")

    init {
        s.route("getbargames", auth = true) { BarGamesEntity(games.map { it.copy(recent_avatars = recent[it.type].orEmpty().toList()) }, "小酒馆") }
        s.route("get1v1chattingusers", auth = true) { chats.map { BarSeatEntity(null, null, barUser(it.a), barUser(it.b), null,
            ((System.currentTimeMillis() - it.since) / 1000).toInt(), game_des = "") } }
        s.route("getusersbyquery", auth = true) { c ->
            val ages = ages(c.params)
            UserCollectListEntity(when (c.str("find_type")) {
                "online" -> s.users.all.values.filter { it != c.user && it.registerComplete == 1 && online(it) && fits(it, ages) }
                "getvisitors" -> s.mine.visitors[c.user.id].orEmpty().mapNotNull { s.users.byId(it) }
                "getmeeters" -> met[c.user.id].orEmpty().mapNotNull { s.users.byId(it) }
                else -> throw ApiError(1, "不支持的查询")
            }.map { collectUser(it) })
        }
        s.route("userlocal", auth = true) { c -> locations[c.user.id] = c.need("lat").toDouble() to c.need("lng").toDouble(); "" }
        s.route("matchbar", auth = true) { c -> match(c.user, c.need("type"), ages(c.params)) }
        s.route("cancelmatchbar", auth = true) { c -> if (!queue.removeIf { it.user == c.user }) throw ApiError(1, "当前未在匹配中"); "" }
        s.route("precall", auth = true) { c ->
            val to = s.users.byId(c.need("call_uid").toLongOrNull())?.takeIf { it != c.user } ?: throw ApiError(1, "用户不存在")
            ring(c.user, to, c.str("match_type")?.takeIf { it == "qa" || it == "risk" } ?: "text")
            room(Chat(c.user, to, "text"))
        }
        s.route("acceptcall", auth = true) { c -> accept(c.user, c.str("calling_uid")); "" }
        s.route("refusecall", auth = true) { c ->
            val r = ring(c.str("calling_uid"), c.user)
            rings.remove(r)
            signal(r.from, "refuse_1v1_call", mapOf("content" to "${nick(r.to)}拒绝了你的邀请"))
            ""
        }
        s.route("synccallstatusnew", auth = true) { c ->
            val other = c.str("be_call_uid")?.toLongOrNull()
            when (val status = c.need("call_status").also { statuses += it }) {
                "leave_room" -> chats.filter { it.a == c.user || it.b == c.user }.forEach { chat ->
                    chats.remove(chat)
                    for (u in listOf(chat.a, chat.b)) signal(u, "stop_1v1_chat", mapOf("content" to "${nick(c.user)}离开了聊天"))
                }
                "cancel", "invite_timeout" -> rings.filter { it.from == c.user && it.to.id == other }.forEach {
                    rings.remove(it)
                    signal(it.to, "cancel_1v1_call", mapOf("content" to "对方取消了邀请"))
                    // an unanswered call ends for the caller too: the refuse message closes its calling float
                    if (status == "invite_timeout") signal(it.from, "refuse_1v1_call", mapOf("content" to "${nick(it.to)}未接听你的邀请"))
                }
            }
            ""
        }
        s.route("room1v1info", auth = true) { c -> room(chat(c.user, c.str("chat_uid"))) }
        s.route("intimacyflows", auth = true) { c ->
            val chat = chat(c.user, c.str("other_user_id"))
            BarSweetShowEntity(sweetRecords[setOf(chat.a.id, chat.b.id)].orEmpty().toList(), ((System.currentTimeMillis() - chat.since) / 1000).toInt())
        }
        s.route("getrandomchatmsgs", auth = true) { RandomTopicEntity(topics.shuffled()) }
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
            startChat(u, peer.user, type)
        }
        // the app's strip has seven fixed slots: the online users' avatars, then the other users' to fill them, repeated,
        // and the default avatar when there is no other user
        val others = s.users.all.values.filter { it != u }.sortedByDescending { online(it) }
        val heads = others.take(maxOf(7, others.count { online(it) })).mapNotNull { s.users.info(it).get("avatar")?.asString }
            .ifEmpty { listOf("${s.root}/${s.config.defaultAvatar}") }
            .let { h -> List(maxOf(7, h.size)) { h[it % h.size] } }
        BarMatchVipInfo(1, "", "", "", "", 60, "正在为你匹配${game.name}", "", "", "", "", heads.toMutableList())
    }

    private fun startChat(a: User, b: User, type: String): Chat {
        val chat = Chat(a, b, type).also { chats += it }
        met.getOrPut(a.id) { mutableSetOf() } += b.id
        met.getOrPut(b.id) { mutableSetOf() } += a.id
        for (to in listOf(b, a)) signal(to, "start_1v1_chat", mapOf("user_id_a" to a.id, "user_id_b" to b.id, "is_resume" to false))
        return chat
    }

    /** [to] accepts the call of the user [caller]: their chat starts; a call to 真心话 or 大冒险 (type qa, risk) is a text chat at that game's first round. */
    fun accept(to: User, caller: String?) = synchronized(s) {
        val r = ring(caller, to)
        rings.remove(r)
        val chat = startChat(r.from, r.to, if (r.type == "voice") "voice" else "text")
        if (r.type == "qa" || r.type == "risk") s.barGames.start(chat, "game_${r.type}")
    }

    /** An IM custom message from the administrator to [to], as the app's ChatMsgListener reads it. */
    fun signal(to: User, business: String, text: Any) {
        IMServer.send("administrator", s.customMessage(business, text), "hole_${to.id}", null, true)
    }

    /** [from] calls [to] for a 1v1 chat ([type] text, voice, or the game qa or risk): the call waits for an answer and [to] is shown it over IM. */
    fun ring(from: User, to: User, type: String = "text") = synchronized(s) {
        if (chats.any { it.a == to || it.b == to }) throw ApiError(1, "对方正在聊天中")
        rings.removeIf { it.from == from }
        rings += Ring(from, to, type)
        val p = s.users.info(from)
        val game = s.barGames.menu.firstOrNull { it.game_name == "game_$type" }
        signal(to, "start_1v1_call", BarCallReceiveEntity(game?.let { "邀请你玩${it.title}" } ?: "邀请你1v1聊天", nick(from), str(p, "avatar"), nick(from), p.get("gender")?.asInt ?: 0,
            age(from)?.let { "${it}岁" } ?: "", str(p, "intro"), "", "拒绝", "接受", "", 15, if ((p.get("vip_kind")?.asInt ?: 0) > 0) 1 else 0,
            from.id.toInt(), if (type == "voice") 1 else 0))
    }

    private fun ring(caller: String?, to: User) = rings.firstOrNull { it.to == to && it.from.id.toString() == caller } ?: throw ApiError(1, "邀请已失效")

    fun chat(u: User, other: String?) = chats.firstOrNull { (it.a == u && it.b.id.toString() == other) || (it.b == u && it.a.id.toString() == other) }
        ?: throw ApiError(1, "聊天已结束")

    private fun nick(u: User) = str(s.users.info(u), "nickname")

    private fun room(chat: Chat): Map<String, Any?> {
        val value = intimacy[setOf(chat.a.id, chat.b.id)] ?: 0
        val stage = stages.second[stages.first.count { value >= it }]
        fun user(u: User) = barUser(u).copy(sweet_str = stage, is_sweet = if (value > 0) 1 else 0)
        return mapOf("can_call" to 1, "intimacy" to value, "intimacy_str" to "亲密度$value", "from_user_info" to user(chat.a), "to_user_info" to user(chat.b),
            "gift_tips" to "", "intimacy_level_tips" to "", "intimacy_des" to stage, "intimacy_des_stages" to stages.second,
            "intimacy_value_stages" to stages.first, "fast_gift_num" to 0, "room_id" to "${chat.a.id}_${chat.b.id}", "open_mic" to 0,
            "drink_url" to "", "menu_list" to s.barGames.menu, "game_info" to s.barGames.info(s.barGames.played[chat], null), "invite_user_id" to 0, "wait_time" to 15)
    }

    private fun str(o: JsonObject, k: String) = o.get(k)?.asString ?: ""

    private fun barUser(u: User) = s.users.info(u).let {
        BarUserEntity(str(it, "avatar"), str(it, "nickname"), "", 0, it.get("gender")?.asInt ?: 0, str(it, "im_user_id"),
            it.get("vip_kind")?.asInt ?: 0, "", null, str(it, "stage_des"), false, str(it, "intent_des"), str(it, "love_concept"),
            str(it, "emotion_state"), str(it, "intent_icon"), "", str(it, "infos"), emptyList(), str(it, "intro"), "")
    }

    fun collectUser(u: User) = s.users.info(u).let {
        UserCollectUserEntity(u.id, str(it, "im_user_id"), str(it, "nickname"), str(it, "avatar"), it.get("gender")?.asInt ?: 0,
            age(u)?.let { a -> "${a}岁" } ?: "", it.get("vip_kind")?.asInt ?: 0, 1, 0, str(it, "infos"), str(it, "intro"), null, emptyList(), 0)
    }
}
