// Backend replacement for the bottles: the wine cabinet's topics, throwing, picking up, replying to and reporting bottles, a user's own bottles, the ranking.
package com.valrato.hole.server

import com.google.gson.JsonObject
import com.valrato.hole.entity.bar.WealthRankingEntity
import com.valrato.hole.entity.userInfo.BottlePutInfoEntity
import com.valrato.hole.entity.userInfo.UserBottlesEntity
import com.valrato.hole.entity.wine.BottleContentEntity
import com.valrato.hole.entity.wine.BottleExtraType
import com.valrato.hole.entity.wine.BottleReplyEntity
import com.valrato.hole.entity.wine.NavTopic
import com.valrato.hole.entity.wine.WineBottleLine
import com.valrato.hole.entity.wine.WineCabinetCategoryEntity
import com.valrato.hole.entity.wine.WineCabinetEntity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import com.valrato.hole.entity.userInfo.Bottle as UserBottle

class BottleTopic(val id: Int, val title: String, val shortTitle: String = title, val bottleImg: String = "", val background: String = "", val textColor: String = "#FFD1A6")

/** [visibility] 1: others may pick it up and see it on the profile; 0: only its thrower sees it. */
class Bottle(val id: Long, val topicId: Int, val from: User, val content: String, val images: List<String> = emptyList(), var visibility: Int = 1) {
    val pickedBy = mutableSetOf<Long>()
    val reportedBy = mutableSetOf<Long>()
    var sticky = 0
    val time = System.currentTimeMillis()
}

/** [user] picked up [bottle] at [time]. */
class Read(val user: User, val bottle: Long, val time: Long = System.currentTimeMillis())

class Bottles(private val s: HoleServer) {
    val topics = mutableListOf<BottleTopic>()
    val bottles = mutableListOf<Bottle>()
    val reads = mutableListOf<Read>()
    private var nextId = 1L
    /** Bottles a cabinet row holds, as the app draws them (wineCabinetColumnMax). */
    private val perRow = 5
    private val pageSize = 20

    init {
        s.route("getwinecabinetv3", auth = true) { c ->
            val id = c.str("topic_id")?.toIntOrNull() ?: 0
            val lines = topics.filter { id == 0 || it.id == id }.map { t ->
                WineBottleLine(t.background, t.bottleImg, (left(c.user, t.id).size + perRow - 1) / perRow, t.textColor, t.id, t.shortTitle, t.title)
            }
            WineCabinetEntity(null, left(c.user).size, topics.map { NavTopic(it.id, it.title) }, "", lines.filter { it.home_line_num > 0 })
        }
        s.route("getcategory", "GET", auth = true) { topics.map { WineCabinetCategoryEntity(it.id, null, it.title) } }
        s.route("getsendinfo", auth = true) { c ->
            putInfo(topics.firstOrNull { it.id == c.str("topic_id")?.toIntOrNull() })
        }
        s.route("sendbottle", auth = true) { c ->
            val images = c.params.get("images")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }.orEmpty()
            val topic = c.str("topic_id")?.toIntOrNull() ?: 0
            if (topic != 0 && topics.none { it.id == topic }) throw ApiError(1, "话题不存在")
            throwBottle(c.user, topic, c.need("content"), images).visibility = if (c.str("is_self_see") == "true") 0 else 1
            ""
        }
        s.route("getbottlev3", auth = true) { c ->
            val id = c.str("bottle_id")?.toLongOrNull() ?: 0
            val b = if (id > 0) bottles.firstOrNull { it.id == id && (it.visibility == 1 || it.from.id == c.user.id) } ?: throw ApiError(1, "瓶子已被删除")
            else left(c.user, c.str("bottle_topic_id")?.toIntOrNull() ?: 0).firstOrNull() ?: throw ApiError(1, "酒柜里暂时没有瓶子了，晚点再来捞吧")
            if (b.from.id != c.user.id && b.pickedBy.add(c.user.id)) reads += Read(c.user, b.id)
            content(b)
        }
        s.route("recordreplybottle", auth = true) { c ->
            val b = bottle(c)
            if (b.from.id == c.user.id) throw ApiError(1, "不能回应自己的瓶子")
            val text = c.str("content") ?: c.str("reply_content") ?: ""
            if (text.isBlank() && c.str("bottle_mode") != "2") throw ApiError(1, "请输入回应内容")
            s.chats.reply(b.from, c.user, b.id, text)
            BottleReplyEntity(1, 0, null, null)
        }
        s.route("reportbottle", auth = true) { c -> bottle(c).reportedBy += c.user.id; "" }
        s.route("userbottles", auth = true) { c ->
            val owner = s.users.byId(c.need("user_id").toLongOrNull() ?: 0) ?: throw ApiError(1, "用户不存在")
            val all = bottles.filter { it.from.id == owner.id && (owner.id == c.user.id || it.visibility == 1) }
                .sortedWith(compareByDescending<Bottle> { it.sticky }.thenByDescending { it.id })
            val last = c.str("last_id")?.toLongOrNull() ?: 0
            val page = (if (last > 0) all.dropWhile { it.id != last }.drop(1) else all).take(pageSize)
            UserBottlesEntity(owner.id, all.size, page.map { userBottle(it) })
        }
        s.route("bottlesticky", auth = true) { c -> mine(c).sticky = if (c.str("sticky") == "1") 1 else 0; "" }
        s.route("bottlevisible", auth = true) { c -> mine(c).visibility = if (c.str("visibility") == "1") 1 else 0; "" }
        s.route("userdeletebottle", auth = true) { c -> bottles -= mine(c); "" }
        s.route("userrank", auth = true) { c ->
            val gender = when (c.need("type")) { "read_bottle_male" -> 1; "read_bottle_female" -> 2; else -> throw ApiError(1, "榜单不存在") }
            val from = since(c.str("duration") ?: "today")
            reads.filter { it.time in from && it.user.profile.get("gender")?.asInt == gender }.groupBy { it.user }
                .entries.sortedByDescending { it.value.size }.map { (u, r) ->
                    WealthRankingEntity(u.id, str(u, "nickname"), str(u, "avatar"), "${r.size}", 0, str(u, "introduction"), str(u, "stage"))
                }
        }
    }

    fun throwBottle(from: User, topicId: Int, content: String, images: List<String> = emptyList()) =
        Bottle(nextId++, topicId, from, content, images).also { bottles += it }

    /** The bottles [u] may still pick (in [topicId] or without a topic, or in all topics for 0): public, thrown by others, not picked by [u]. */
    fun left(u: User, topicId: Int = 0) =
        bottles.filter { it.from.id != u.id && it.visibility == 1 && u.id !in it.pickedBy && (topicId == 0 || it.topicId in setOf(0, topicId)) }

    private fun bottle(c: Call) = c.need("bottle_id").toLongOrNull()?.let { id -> bottles.firstOrNull { it.id == id } } ?: throw ApiError(1, "瓶子已被删除")
    private fun mine(c: Call) = bottle(c).takeIf { it.from.id == c.user.id } ?: throw ApiError(1, "只能管理自己的瓶子")
    private fun str(u: User, key: String) = u.profile.get(key)?.takeIf { it.isJsonPrimitive }?.asString ?: ""
    private fun date(b: Bottle) = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(b.time))
    private fun extra(b: Bottle) = if (b.images.isEmpty()) "" else BottleExtraType.PHOTO.typeName()
    private fun topicName(b: Bottle) = topics.firstOrNull { it.id == b.topicId }?.title ?: ""

    /** The start of the [duration] the ranking counts, to the end of time. */
    private fun since(duration: String): LongRange {
        val c = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
        when (duration) {
            "today" -> {}
            "this_week", "last_week" -> c.set(Calendar.DAY_OF_WEEK, c.firstDayOfWeek).also { if (duration == "last_week") c.add(Calendar.WEEK_OF_YEAR, -1) }
            "this_month" -> c.set(Calendar.DAY_OF_MONTH, 1)
            "year" -> c.set(Calendar.DAY_OF_YEAR, 1)
            else -> throw ApiError(1, "时间范围不存在")
        }
        val start = c.timeInMillis
        return start until if (duration == "last_week") start + 7 * 86_400_000L else Long.MAX_VALUE
    }

    private fun putInfo(t: BottleTopic?) =
        BottlePutInfoEntity(false, t?.id ?: 0, t?.shortTitle ?: "", "", t?.title ?: "", "写下你想说的话", t?.let { "聊聊「${it.title}」" } ?: "")

    private fun userBottle(b: Bottle) = UserBottle(b.id, "normal", extra(b), topicName(b), b.content, date(b), b.images, b.images, b.sticky, b.visibility, 0, "")

    /** A BottleContentEntity: every text field present (the dialog reads them as non-null), the bottle's and its thrower's values set. */
    private fun content(b: Bottle) = JsonObject().apply {
        BottleContentEntity::class.java.declaredFields.filter { it.type == String::class.java }.forEach { addProperty(it.name, "") }
        val u = b.from
        addProperty("bottle_id", b.id); addProperty("user_id", u.id); addProperty("im_user_id", "hole_${u.id}")
        addProperty("content", b.content); addProperty("bottle_create_time", date(b)); addProperty("bottle_type", "normal")
        addProperty("bottle_type_name", topicName(b)); addProperty("content_extra_type", extra(b)); addProperty("can_see", 1)
        add("images", s.gson.toJsonTree(b.images)); add("small_images", s.gson.toJsonTree(b.images))
        addProperty("nick_name", str(u, "nickname")); addProperty("user_avatar", str(u, "avatar")); addProperty("user_gender", u.profile.get("gender")?.asInt ?: 0)
        addProperty("intent_des", str(u, "intent_des")); addProperty("intent_icon", str(u, "intent_icon"))
        addProperty("vip_kind", u.profile.get("vip_kind")?.asInt ?: 0); addProperty("fast_hi_button_title", "打招呼")
        addProperty("share_card_link", "${s.root}/share/bottle?bottleId=${b.id}")  // the poster's QR code
        topics.firstOrNull { it.id == b.topicId }?.let { add("bottle_topic", s.gson.toJsonTree(putInfo(it))) }
    }
}
