// Backend replacement for the app's API: the chat tab (replies to the user's bottles, VIP details of IM users, close friends) and one-to-one chats.
package com.valrato.hole.server

import com.valrato.hole.entity.AccountWarningInfo
import com.valrato.hole.entity.IMC2CChatInfo
import com.valrato.hole.entity.IMNewReplyInfo
import com.valrato.hole.entity.IMNewReplyRsp
import com.valrato.hole.entity.IMPreEnterReplyInfo
import com.valrato.hole.entity.IMVipAdFirstRsp
import com.valrato.hole.entity.RandomGiftEntity
import com.valrato.hole.entity.UploadUserActionRspEntity
import com.valrato.hole.entity.UploadUserActionRspEntity.HiUser
import com.valrato.hole.entity.UserBottleIdsEntity
import com.valrato.hole.entity.userCollect.UserCollectChatTopEntity
import com.valrato.hole.entity.userInfo.UserChatListDetailsEntity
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

class HiAction(val from: Long, val to: Long, val status: Int, val error: String, val queueType: String)

class Chats(private val s: HoleServer) {
    val replies = mutableListOf<Reply>()
    /** Each user's close friends, by user id. */
    val closeFriends = HashMap<Long, MutableSet<Long>>()
    /** Users the moderators flagged; their chats warn the other side. */
    val warnedUsers = mutableSetOf<Long>()
    /** The outcome of each hi the app reported (0 sent, -1 cancelled, -2 not delivered). */
    val hiActions = mutableListOf<HiAction>()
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
                source = c.str("source") ?: "")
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
            val blocked = to.any { c.user.id in s.social.blocks[it].orEmpty() }
            RandomGiftEntity(if (blocked) "" else "${s.root}/${hiGif()}", if (blocked) "对方已将你拉黑，无法打招呼" else "")
        }
        s.route("hiuseraction", auth = true) { c ->
            hiActions += HiAction(c.user.id, c.need("to_user_id").toLong(), c.need("hi_status").toInt(), c.str("hi_error") ?: "", c.str("say_hi_queue_type") ?: "")
            ""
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

    /** The hi GIF, kept in the object store as the app's other images are (a 1x1 GIF). */
    private fun hiGif() = "hi/hi_1.gif".also { s.oss.objects.getOrPut(it) { java.util.Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==") } }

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

    private fun hiUser(u: User) = HiUser(str(u, "avatar"), int(u, "gender"), "hole_${u.id}", 0, str(u, "nickname"), u.id)
}
