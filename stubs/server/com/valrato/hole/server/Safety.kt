// Backend replacement for the app's API: black lists, reports, feedback, account deletion and real-name verification.
package com.valrato.hole.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.tencent.imsdk.v2.IMServer
import com.valrato.hole.entity.ChatNextMessageEntity
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class Report(val by: Long, val userId: Long, val roomId: Long, val text: String, val evidence: List<String>)
class Suggestion(val by: Long, val text: String, val img: String?, val video: String?)
class IdVerify(val name: String, val idCard: String)

class Safety(private val s: HoleServer) {
    /** Each user's black list: blocked user id to the cursor (a rising stamp) of the block. */
    val blocks = HashMap<Long, LinkedHashMap<Long, Long>>()
    val reports = mutableListOf<Report>()
    val suggestions = mutableListOf<Suggestion>()
    val verified = HashMap<Long, IdVerify>()
    private var stamp = 0L

    init {
        s.route("userblack", auth = true) { block(it) }
        s.route("userblacklist", auth = true) { blackList(it) }
        s.route("userblackcheck", auth = true) { c -> if (blocked(c.user.id, c.need("black_user_id").toLong())) 0 else 1 }
        s.route("reportuser", auth = true) { report(it) }
        s.route("suggestion", auth = true) { suggest(it) }
        s.route("appconfig", "GET", auth = true) { ChatNextMessageEntity(0, "", "") }
        s.route("deleteaccount", "GET", auth = true) { c -> s.users.all.remove(c.user.id); blocks.remove(c.user.id); "" }
        s.route("useridverify", auth = true) { verify(it) }
        s.route("checkuseridverify", auth = true) { c -> if (c.user.id in verified) "" else throw ApiError(20, "您还未实名认证") }
    }

    fun blocked(by: Long, id: Long) = blocks[by]?.containsKey(id) == true

    private fun other(c: Call, key: String): User {
        val u = s.users.byId(c.need(key).toLongOrNull()) ?: throw ApiError(1, "用户不存在")
        if (u.id == c.user.id) throw ApiError(1, "不能对自己操作")
        return u
    }

    private fun block(c: Call): String {
        val u = other(c, "black_user_id")
        when (c.str("type")) {
            "1" -> {
                blocks.getOrPut(c.user.id) { LinkedHashMap() }[u.id] = maxOf(System.currentTimeMillis(), stamp + 1).also { stamp = it }
                s.social.follows[c.user.id]?.remove(u.id)  // blocking ends follows both ways
                s.social.follows[u.id]?.remove(c.user.id)
            }
            "2" -> blocks[c.user.id]?.remove(u.id) ?: throw ApiError(1, "该用户不在黑名单中")
            else -> throw ApiError(1, "参数错误: type")
        }
        IMServer.setBlocked("hole_${c.user.id}", "hole_${u.id}", blocked(c.user.id, u.id))  // IM refuses their messages
        return ""
    }

    /** Newest first, [page_size] a page; start_date is the cursor of the last row of the page before. */
    private fun blackList(c: Call): JsonObject {
        val size = c.str("page_size")?.toIntOrNull()?.coerceIn(1, 100) ?: 20
        val before = c.str("start_date")?.toLongOrNull() ?: Long.MAX_VALUE
        val page = (blocks[c.user.id] ?: emptyMap<Long, Long>()).entries.filter { it.value < before && s.users.byId(it.key) != null }
            .sortedByDescending { it.value }.take(size)
        return JsonObject().apply {
            add("black_users", JsonArray().also { a -> page.forEach { a.add(s.users.info(s.users.byId(it.key)!!)) } })
            addProperty("next_start_date", page.takeIf { it.size == size }?.last()?.value?.toString())
        }
    }

    private fun report(c: Call): String {
        val room = c.str("report_room_id")?.toLongOrNull() ?: 0
        val user = if (room != 0L && c.str("report_user_id").let { it == null || it == "0" }) 0L else other(c, "report_user_id").id
        val evidence = listOfNotNull(c.str("report_img_one"), c.str("report_img_two"), c.str("report_img_three"), c.str("report_video"))
            .filter { it.isNotBlank() }
        if (evidence.isEmpty()) throw ApiError(1, "请提供举报证据")
        if (evidence.any { s.storedObject(it) == null }) throw ApiError(1, "证据文件不存在")
        reports += Report(c.user.id, user, room, c.need("report_text"), evidence)
        return ""
    }

    private fun suggest(c: Call): String {
        val text = c.need("suggestion")
        if (text.length > 500) throw ApiError(1, "反馈内容不能超过500字")
        val img = c.str("suggestion_img")
        val video = c.str("suggestion_video")
        if (listOfNotNull(img, video).any { s.storedObject(it) == null }) throw ApiError(1, "附件不存在")
        suggestions += Suggestion(c.user.id, text, img, video)
        return ""
    }

    /** A name in Chinese and an 18-digit resident ID with a real birth date and its check digit; one ID for one account. */
    private fun verify(c: Call): String {
        if (c.user.id in verified) throw ApiError(1, "您已完成实名认证")
        val name = c.need("name")
        val id = c.need("id_card").uppercase()
        if (!name.matches(Regex("[\\u4e00-\\u9fa5·]{2,20}"))) throw ApiError(1, "请输入正确的姓名")
        val born = runCatching { LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE) }.getOrNull()
        val sum = id.take(17).mapIndexed { i, ch -> (ch - '0') * listOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)[i] }.sum()
        if (!id.matches(Regex("\\d{17}[\\dX]")) || born == null || born.isAfter(LocalDate.now()) || "10X98765432"[sum % 11] != id[17])
            throw ApiError(1, "身份证号码错误")
        if (verified.values.any { it.idCard == id }) throw ApiError(1, "该身份证已被其他账号认证")
        verified[c.user.id] = IdVerify(name, id)
        return ""
    }
}
