// Backend replacement for the accompany (陪聊) endpoints: sign-up profiles, the companion list, coins, orders and their reports.
package com.valrato.hole.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.valrato.hole.viewmodel.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AccompanyProfile(val id: Int, val owner: User, var detail: AccompanyJoinDetailInfoEntity, var price: Int = 20, var closed: Int = -1)

class AccompanyOrder(val id: Int, val buyer: User, val profile: AccompanyProfile, val way: String, val duration: Int, val cost: Int) {
    val time = System.currentTimeMillis()
    var report: Report? = null
}

class Accompany(private val s: HoleServer) {
    private val types = listOf("chat" to "陪你聊天，陪你开心", "game" to "陪你玩游戏", "song" to "为你歌唱")
    private val wayNames = mapOf("message" to "文字", "voice" to "语音", "video" to "视频")
    private var nextId = 1
    val profiles = mutableListOf<AccompanyProfile>()
    val orders = mutableListOf<AccompanyOrder>()
    /** Coin balance by user id; a test sets it. */
    val coins get() = s.wallet.coins

    init {
        s.route("chatwithuserupdate", auth = true) { c -> AccompanyJoinInfoUpdateRspEntity(update(c.user, c.params).id) }
        s.route("chatwithuserjoininfo", auth = true) { c ->
            AccompanyJoinInfoRspEntity(types.map { (type, title) ->
                val p = profiles.firstOrNull { it.owner == c.user && it.detail.ability_type == type }
                AccompanyJoinInfoEntity(title, ability_type = type, audit_des = if (p == null) "去入驻" else "已入驻",
                    user_profile_id = p?.id ?: 0, is_joined = if (p == null) 0 else 1)
            })
        }
        s.route("chatwithuserprofile", auth = true) { c -> own(c.user, c.need("user_profile_id")).detail }
        s.route("chatwithmyjoininfo", auth = true) { c ->
            AccompanyJoinEntity(if (profiles.any { it.owner == c.user }) 1 else 0, AccompanyJoinButtonEntity("", ""))
        }
        s.route("chatwithuserlist", auth = true) { c ->
            val owner = c.str("user_id")?.toLongOrNull()?.takeIf { it > 0 }
            val page = c.str("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
            val shown = profiles.filter { if (owner != null) it.owner.id == owner && (it.closed != 1 || it.owner == c.user) else it.closed != 1 }
            AccompanyUserRsp(if (shown.size > page * 20) 1 else 0, page, shown.drop((page - 1) * 20).take(20).map { entity(it) }, 0, "")
        }
        s.route("chatwithactionreport", auth = true) { c -> profile(c.need("user_profile_id")); c.need("action"); "" }
        s.route("chatwithuserpreorder", auth = true) { c ->
            val p = profile(c.need("user_profile_id"))  // the owner's own answers the prices 调整价格 shows
            if (p.closed == 1 && p.owner != c.user) throw ApiError(1, "TA暂停了服务")
            AccompanyPreorderEntity(if (p.owner == c.user) "我的价格" else "下单给${nickname(p.owner)}", "", listOf(AccompanyGoodsEntity("", ways(p).mapIndexed { i, w ->
                AccompanyGoodsOptionEntity(p.price, p.price, "${p.price}酒币/30分钟", p.id * 10 + i, w, "")
            }, "", types.first { it.first == p.detail.ability_type }.second, "")))
        }
        s.route("chatwithorderuser", auth = true) { c ->
            val sell = c.need("sell_id").toIntOrNull() ?: throw ApiError(1, "参数错误: sell_id")
            val p = profile((sell / 10).toString())
            val way = ways(p).getOrNull(sell % 10) ?: throw ApiError(1, "商品不存在")
            if (p.owner == c.user) throw ApiError(1, "不能给自己下单")
            if (p.closed == 1) throw ApiError(1, "TA暂停了服务")
            if (c.str("price")?.toIntOrNull() != p.price) throw ApiError(1, "价格已变动，请重新下单")
            val duration = c.need("duration").toIntOrNull()?.takeIf { it > 0 && it % 30 == 0 } ?: throw ApiError(1, "请选择时长")
            val cost = p.price * duration / 30
            val have = coins[c.user.id] ?: 0
            if (have < cost) return@route AccompanyOrderRspEntity(1)
            coins[c.user.id] = have - cost
            orders += AccompanyOrder(orders.size + 1, c.user, p, way, duration, cost)
            AccompanyOrderRspEntity(0)
        }
        s.route("chatwithuservoice", auth = true) { c ->
            val p = profiles.firstOrNull { it.owner.id.toString() == c.need("user_id") && it.detail.voice_url.isNotEmpty() } ?: throw ApiError(1, "TA还没有录制声音")
            AccompanyVoiceRspEntity("${nickname(p.owner)}的声音，${p.detail.voice_sec}秒", emptyList())
        }
        s.route("chatwithcloseuserprofile", auth = true) { c ->
            own(c.user, c.need("user_profile_id")).closed = c.need("close").toIntOrNull()?.takeIf { it == 1 || it == -1 } ?: throw ApiError(1, "参数错误: close")
            ""
        }
        s.route("chatwithdeluserprofile", auth = true) { c -> if (!profiles.removeAll { it.owner == c.user }) throw ApiError(1, "陪陪资料不存在"); "" }
        s.route("chatwithrecentorder", auth = true) { c ->
            AccompanyReportOrderRspEntity(orders.filter { it.buyer == c.user && it.profile.owner.id.toString() == c.need("user_id") }.reversed().map {
                AccompanyReportOrderEntity(SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(it.time)), s.users.info(it.profile.owner).get("avatar")?.asString ?: "",
                    "${it.way} ${it.duration}分钟 ${it.cost}酒币", it.profile.owner.id.toInt(), it.id)
            })
        }
        s.route("chatwithreportuser", auth = true) { c ->
            val o = orders.firstOrNull { it.id.toString() == c.need("report_order_id") && it.buyer == c.user && it.profile.owner.id.toString() == c.str("report_user_id") } ?: throw ApiError(1, "订单不存在")
            val evidence = listOfNotNull(c.str("report_img_one"), c.str("report_img_two"), c.str("report_img_three"), c.str("report_video")).filter { it.isNotBlank() }
            if (evidence.isEmpty() || evidence.any { s.storedObject(it) == null }) throw ApiError(1, "请提供举报证据")
            o.report = Report(c.user.id, o.profile.owner.id, 0, c.need("report_text"), evidence)
            ""
        }
    }

    /** Signs [user] up for an ability, or edits the profile named by user_profile_id; for the route and tests. */
    fun update(user: User, p: JsonObject): AccompanyProfile = synchronized(s) {
        fun str(k: String) = p.get(k)?.takeIf { it.isJsonPrimitive }?.asString ?: ""
        fun list(k: String) = (p.get(k) as? JsonArray)?.map { it.asString }?.toMutableList() ?: mutableListOf()
        val old = str("user_profile_id").toIntOrNull()?.takeIf { it > 0 }?.let { own(user, it.toString()) }
        val type = str("ability_type")
        if (types.none { it.first == type }) throw ApiError(1, "请选择技能类型")
        if (old == null && profiles.any { it.owner == user && it.detail.ability_type == type }) throw ApiError(1, "已入驻该技能")
        if (str("introduction").isBlank()) throw ApiError(1, "请填写个人介绍")
        val ways = list("chat_with_way")
        if (type != "game" && (ways.isEmpty() || ways.any { it !in wayNames })) throw ApiError(1, "请选择陪伴方式")
        val id = old?.id ?: nextId++
        val d = AccompanyJoinDetailInfoEntity(str("ability_level"), str("ability_name"), list("ability_range"), type, ways,
            str("cover_img"), str("introduction"), str("advantage"), str("memo"), list("photos"), id, str("voice_url"),
            str("voice_sec").toIntOrNull() ?: 0)
        old?.also { it.detail = d } ?: AccompanyProfile(id, user, d).also { profiles += it }
    }

    private fun profile(id: String) = profiles.firstOrNull { it.id.toString() == id } ?: throw ApiError(1, "陪陪资料不存在")

    private fun own(user: User, id: String) = profile(id).takeIf { it.owner == user } ?: throw ApiError(1, "陪陪资料不存在")

    private fun ways(p: AccompanyProfile) = if (p.detail.ability_type == "game") listOf(p.detail.ability_name.ifEmpty { "游戏" })
        else p.detail.chat_with_way.map { wayNames.getValue(it) }

    private fun nickname(u: User) = s.users.info(u).get("nickname")?.asString ?: ""

    private fun entity(p: AccompanyProfile): AccompanyUserEntity {
        val info = s.users.info(p.owner)
        fun str(k: String) = info.get(k)?.asString ?: ""
        val d = p.detail
        return AccompanyUserEntity(if (d.ability_type == "game") d.ability_name else ways(p).joinToString(" | "),
            types.first { it.first == d.ability_type }.second, str("age").toIntOrNull() ?: 0, d.cover_img,
            info.get("gender")?.asInt ?: 0, listOf(d.advantage, d.introduction).filter { it.isNotEmpty() }.joinToString("\n"),
            str("nickname"), 0, d.photos, "${p.price}酒币/30分钟", AccompanyButtonEntity(), emptyList(), p.owner.id.toInt(), p.id,
            AccompanyButtonEntity("", if (d.voice_url.isEmpty()) "" else "听TA的声音", if (d.voice_url.isEmpty()) 0 else 1),
            d.voice_url, d.voice_sec, str("avatar"), false, p.closed)
    }
}
