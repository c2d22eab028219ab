// Backend replacement for the app's API: the chat tab (replies to the user's bottles, VIP details of IM users, close friends), one-to-one chats, hi GIFs, flash photos, photo exchange.
package com.valrato.hole.server

import com.valrato.hole.entity.AccountWarningInfo
import com.valrato.hole.entity.ExchangePhotoData
import com.valrato.hole.entity.ExchangePhotoInfoRspEntity
import com.valrato.hole.entity.ExchangePhotoRsp
import com.valrato.hole.entity.IMC2CChatInfo
import com.valrato.hole.entity.IMNewReplyInfo
import com.valrato.hole.entity.IMNewReplyRsp
import com.valrato.hole.entity.IMPreEnterReplyInfo
import com.valrato.hole.entity.IMVipAdFirstRsp
import com.valrato.hole.entity.RandomGiftEntity
import com.valrato.hole.entity.SeeFlashPhotoRsp
import com.valrato.hole.entity.SendFlashPhotoRsp
import com.valrato.hole.entity.UploadUserActionRspEntity
import com.valrato.hole.entity.UploadUserActionRspEntity.HiUser
import com.valrato.hole.entity.UserBottleIdsEntity
import com.valrato.hole.entity.userCollect.UserCollectChatTopEntity
import com.valrato.hole.entity.userInfo.UserChatListDetailsEntity
import com.tencent.imsdk.v2.IMServer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A reply of [from] to the bottle [bottleId] of [to]. */
class Reply(val id: Int, val to: Long, val from: Long, val bottleId: Long, val content: String) {
    val time = System.currentTimeMillis()
    var unread = 1
    /** "read" once the user opened the chat, "imsend" once they answered in it. */
    var status = ""
}

/** A photo [owner] offers for exchange on a topic; [exchangedWith] holds who traded theirs for it. */
class ExchangePhoto(val id: Int, val owner: Long, val topicId: Int, var url: String) {
    val exchangedWith = mutableSetOf<Long>()
    val reportedBy = mutableSetOf<Long>()
    val likedBy = mutableSetOf<Long>()
    val seenBy = mutableSetOf<Long>()
}

/** A photo [from] sent [to] once; [seen] once [to] opened it. */
class FlashPhoto(val id: Int, val from: Long, val to: Long, val url: String) {
    var seen = false
}

class HiAction(val from: Long, val to: Long, val status: Int, val error: String, val queueType: String)

class Chats(private val s: HoleServer) {
    val replies = mutableListOf<Reply>()
    /** Each user's close friends, by user id. */
    val closeFriends = HashMap<Long, MutableSet<Long>>()
    /** Users the moderators flagged; their chats warn the other side. */
    val warnedUsers = mutableSetOf<Long>()
    /** The outcome of each hi the app reported (0 sent, -1 cancelled, -2 not delivered). */
    val hiActions = mutableListOf<HiAction>()
    /** Photo-exchange topics: id to title. */
    val exchangeTopics = linkedMapOf(1 to "晒一张你今天的天空")
    val exchangePhotos = mutableListOf<ExchangePhoto>()
    val flashPhotos = mutableListOf<FlashPhoto>()
    private var nextId = 1

    fun reply(to: User, from: User, bottleId: Long, content: String) = Reply(nextId++, to.id, from.id, bottleId, content).also { replies += it }
    fun unreadReplies(u: User) = replies.filter { it.to == u.id }.sumOf { it.unread }

    init {
        s.route("newreplies", auth = true) { c ->
            IMNewReplyRsp(unreadReplies(c.user), replies.filter { it.to == c.user.id }.sortedByDescending { it.time }.map { item(it) }.toMutableList())
        }
        s.route("preenterreply", auth = true) { c ->
            val id = c.need("reply_id").toIntOrNull()
            (replies.firstOrNull { it.id == id && it.to == c.user.id } ?: throw ApiError(1, "该回应已删除")).unread = 0
            IMPreEnterReplyInfo("new_reply", "chat_tab_reply", 0)
        }
        s.route("batchdeletereply", auth = true) { c ->
            val e = c.params.get("reply_id") ?: throw ApiError(1, "缺少参数: reply_id")
            val ids = (if (e.isJsonArray) e.asJsonArray.toList() else listOf(e)).map { it.asInt }
            replies.removeAll { it.to == c.user.id && it.id in ids }
            ""
        }
        s.route("getuservinfosbyimuid", auth = true) { c ->
            UserChatListDetailsEntity(c.need("im_user_ids").split(',').mapNotNull { im -> byIm(im)?.let { im to vipInfo(it) } }.toMap())
        }
        s.route("userclosefriends", auth = true) { c ->
            UploadUserActionRspEntity(hi_users = closeFriends[c.user.id].orEmpty().mapNotNull { s.users.byId(it) }.map { hiUser(it) },
                seed_heart_gif = hiGifUrl(), source = c.str("source") ?: "")
        }
        s.route("vipadfirst", auth = true) { c ->
            val avatars = replies.filter { it.to == c.user.id && it.unread > 0 }.mapNotNull { s.users.byId(it.from)?.let { u -> str(u, "avatar") } }
            IMVipAdFirstRsp(avatars.distinct().take(3).toMutableList(), "有人在等你聊天", "开通会员，马上和TA聊天", "waiting_chat", "chat_tab_waiting")
        }
        s.route("getchattinguserbottles", auth = true) { c ->
            val partner = c.need("user_id").toLongOrNull()
            UserBottleIdsEntity(replies.filter { it.to == partner && it.from == c.user.id }.map { it.bottleId }.distinct())
        }
        s.route("usercollectwellchosen", auth = true) { UserCollectChatTopEntity(emptyList()) }
        s.route("changereplystatus", auth = true) { c ->
            val id = c.need("reply_id").toIntOrNull()
            val r = replies.firstOrNull { it.id == id && it.to == c.user.id } ?: throw ApiError(1, "该回应已删除")
            r.status = c.need("reply_status").also { if (it !in setOf("read", "imsend")) throw ApiError(1, "参数错误: reply_status") }
            r.unread = 0
            ""
        }
        s.route("getrandomhigif", auth = true) { c ->
            val to = c.params.get("to_user_ids")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asLong }.orEmpty()
            if (to.isEmpty()) throw ApiError(1, "缺少参数: to_user_ids")
            val blocked = to.any { s.safety.blocked(it, c.user.id) }
            RandomGiftEntity(if (blocked) "" else hiGifUrl(), if (blocked) "对方已将你拉黑，无法打招呼" else "")
        }
        s.route("hiuseraction", auth = true) { c ->
            hiActions += HiAction(c.user.id, c.need("to_user_id").toLong(), c.need("hi_status").toInt(), c.str("hi_error") ?: "", c.str("say_hi_queue_type") ?: "")
            ""
        }
        s.route("getexchangephotos", auth = true) { c ->
            val (topic, title) = exchangeTopics.entries.first().toPair()
            val others = exchangePhotos.filter { it.topicId == topic && it.owner != c.user.id && c.user.id !in it.exchangedWith && c.user.id !in it.reportedBy }
            ExchangePhotoInfoRspEntity("用你的照片换TA的照片", topic, title,
                exchange_datas = others.map { exchangeData(it, title) }.ifEmpty { listOf(ExchangePhotoData(topic_id = topic, topic_title = title)) })
        }
        s.route("exchangephoto", auth = true) { c ->
            val topic = c.need("topic_id").toIntOrNull()?.takeIf { it in exchangeTopics } ?: throw ApiError(1, "话题不存在")
            val url = c.need("phone_url").also { if (s.oss.find(it) == null) throw ApiError(1, "照片未上传") }
            exchangePhotos.firstOrNull { it.owner == c.user.id && it.topicId == topic }?.also { it.url = url }
                ?: ExchangePhoto(nextId++, c.user.id, topic, url).also { exchangePhotos += it }
            val id = c.str("photo_id")?.toIntOrNull() ?: 0
            if (id <= 0) return@route ExchangePhotoRsp(0, "参与成功")
            val theirs = exchangePhoto(c, id)
            theirs.exchangedWith += c.user.id
            ExchangePhotoRsp(theirs.owner.toInt(), "交换成功")
        }
        s.route("seeexchangephoto", auth = true) { c ->
            val p = exchangePhoto(c, c.need("photo_id").toIntOrNull())
            if (c.str("is_good") == "1") p.likedBy += c.user.id else p.seenBy += c.user.id
            ""
        }
        s.route("reportexchangephoto", auth = true) { c -> exchangePhoto(c, c.need("photo_id").toIntOrNull()).reportedBy += c.user.id; "" }
        s.route("sendflashphoto", auth = true) { c ->
            val to = s.users.byId(c.need("to_user_id").toLongOrNull()) ?: throw ApiError(1, "用户不存在")
            val url = c.need("photo_url").also { if (s.oss.find(it) == null) throw ApiError(1, "照片未上传") }
            val p = FlashPhoto(nextId++, c.user.id, to.id, url)
            if (sendAs(c.user, to.id, "send_flash_photo", mapOf("flash_photo_id" to p.id)) != 0) return@route SendFlashPhotoRsp("对方已将你拉黑，无法发送")
            flashPhotos += p
            SendFlashPhotoRsp("")
        }
        s.route("seeflashphoto", auth = true) { c ->
            val id = c.need("flash_photo_id").toIntOrNull()
            val p = flashPhotos.firstOrNull { it.id == id && c.user.id in setOf(it.from, it.to) } ?: throw ApiError(1, "闪照不存在")
            when {
                p.to != c.user.id -> SeeFlashPhotoRsp("", "闪照只有对方能看")
                p.seen -> SeeFlashPhotoRsp("", "闪照已销毁")
                else -> SeeFlashPhotoRsp(p.url, "").also { p.seen = true }
            }
        }
        s.route("c2cchatinfov3", auth = true) { c ->
            val u = s.users.byId(c.need("chat_user_id").toLongOrNull()) ?: throw ApiError(1, "用户不存在")
            IMC2CChatInfo(ta_sub_des = str(u, "stage_des"), first_recharge_img = "", burn_text = "")
        }
        s.route("accountwarninginfo", auth = true) { c ->
            val warned = c.need("user_id").toLongOrNull() in warnedUsers
            AccountWarningInfo(if (warned) 1 else 0, if (warned) "安全提醒" else "", if (warned) "该用户存在被举报记录，请注意保护个人信息与财产安全" else "")
        }
    }

    /**
     * The chat message [business] with [text] that [from] sends [to] (a user id), as the backend sends one in a user's name through
     * IM's REST API; IM's answer (0, or 20007 when [to] has blocked [from]).
     */
    fun sendAs(from: User, to: Long, business: String, text: Any): Int {
        return IMServer.send("hole_${from.id}", s.customMessage(business, text), "hole_$to", null, false)
    }

    /** The hi GIF's URL, kept in the object store as the app's other images are (a 1x1 GIF). */
    fun hiGifUrl() = "${s.root}/" + "hi/hi_1.gif".also { s.oss.objects.getOrPut(it) { java.util.Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==") } }

    private fun exchangePhoto(c: Call, id: Int?) = exchangePhotos.firstOrNull { it.id == id && it.owner != c.user.id } ?: throw ApiError(1, "照片不存在")

    private fun exchangeData(p: ExchangePhoto, title: String): ExchangePhotoData {
        val u = s.users.byId(p.owner)!!
        return ExchangePhotoData(p.id, p.url, p.topicId, title, u.profile.get("birthday")?.asString?.let { s.users.info(u).get("age")?.asString } ?: "",
            str(u, "nickname"), int(u, "gender"), int(u, "vip_kind"))
    }

    private fun byIm(im: String) = im.trim().removePrefix("hole_").toLongOrNull()?.let { s.users.byId(it) }
    private fun str(u: User, key: String) = u.profile.get(key)?.asString ?: ""
    private fun int(u: User, key: String) = u.profile.get(key)?.asInt ?: 0

    private fun item(r: Reply): IMNewReplyInfo {
        val u = s.users.byId(r.from)
        fun p(key: String) = u?.let { str(it, key) } ?: ""
        return IMNewReplyInfo(p("avatar"), p("nickname"), r.content, r.id, SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(r.time)),
            r.from.toString(), u?.let { int(it, "vip_kind") } ?: 0, r.unread, false, p("intent_des"), p("intent_icon"))
    }

    private fun vipInfo(u: User) = UserChatListDetailsEntity.UserVipInfos(0, u.profile.get("gender")?.asInt, u.id.toInt(),
        str(u, "vip_flag_img"), null, int(u, "vip_kind"), null)

    fun hiUser(u: User) = HiUser(str(u, "avatar"), int(u, "gender"), "hole_${u.id}", if (s.bars.online(u)) 1 else 0, str(u, "nickname"), u.id)
}
