// Backend replacement for the app's API: voice rooms kept in memory (list, categories, opening and editing a room, its notice, entering, seats, seat requests, members, online users); each seat or member action is told to the room's IM group.
package com.valrato.hole.server

import com.tencent.imsdk.v2.IMServer
import com.valrato.hole.entity.voiceRoom.*
import com.valrato.hole.ui.activity.voiceRoom.VoiceRoomGroupUsersEntity
import com.valrato.hole.ui.activity.voiceRoom.VoiceRoomUserEntity

class Rooms(private val s: HoleServer) {
    class Seat(val id: String) {
        var user: Long = 0
        var lock = 0
        var micOn = 0
        var forbidden = 0
        var style = "normal"
    }

    class Room(val id: Int, val owner: User, var name: String, var category: String, var tag: String?, var cover: String?) {
        val online = LinkedHashSet<Long>().apply { add(owner.id) }
        var notice = ""
        var bg = ""
        var loveSeat = -1
        var needRequest = -1
        var layout = "8_mic"
        var seats = seatsOf(layout)
        val managers = HashSet<Long>()
        val kicked = HashSet<Long>()
        val attached = HashSet<Long>()
        val requests = LinkedHashSet<Long>()
        val invites = HashSet<Long>()
        fun seatOf(user: Long) = seats.firstOrNull { it.user == user }
    }

    /** Category types and names; "hot" lists every room, the most crowded first. A room's tag is its category's name. */
    val categories = listOf("hot" to "热门", "friend" to "交友", "sing" to "唱歌", "chat" to "闲聊")
    val layouts = listOf("8_mic" to "8人麦", "9_mic" to "9人麦", "10_mic" to "10人麦")
    val all = mutableListOf<Room>()

    init {
        s.route("roomcategories", auth = true) { list("") }
        s.route("roomlist", auth = true) { c -> list(c.str("type") ?: "") }
        s.route("getopenroominfo", auth = true) { c -> openInfo(c.user) }
        s.route("saveroombasicinfo", auth = true) { c -> save(c) }
        s.route("openroomfailed", auth = true) { c -> room(c).takeIf { it.owner == c.user }?.online?.remove(c.user.id); "" }
        s.route("preenterroom", auth = true) { c -> room(c).also { if (c.user.id in it.kicked) throw ApiError(1, "你已被踢出该房间") }; "" }
        s.route("enterroom", auth = true) { c -> room(c).let { if (c.user.id in it.kicked) throw ApiError(1, "你已被踢出该房间"); it.online += c.user.id; chat(it, c.user) } }
        s.route("exitroom", auth = true) { c -> room(c).let { it.online -= c.user.id; it.seatOf(c.user.id)?.user = 0 }; "" }
        s.route("attachroom", auth = true) { c -> room(c).attached.run { if (c.str("is_attach") == "1") add(c.user.id) else remove(c.user.id) }; "" }
        change("userroomonseat") { c -> onSeat(c) }
        change("usermicopen") { c ->
            val seat = room(c).seatOf(c.user.id) ?: throw ApiError(1, "请先上麦")
            if (seat.forbidden == 1) hashMapOf("can_mic" to 0, "cannot_title" to "无法开麦", "cannot_content" to "你的麦克风已被管理员禁用")
            else hashMapOf("can_mic" to 1).also { seat.micOn = if (c.str("is_open_mic") == "1") 1 else 0 }
        }
        change("lockroomseat") { c -> seat(manage(c), c.need("seat_id")).lock = if (c.str("is_lock_seat") == "1") 1 else 0; "" }
        change("decorateroomseat") { c -> seat(manage(c), c.need("seat_id")).style = c.need("seat_style"); "" }
        change("lockroommic") { c -> manage(c).seatOf(dealt(c))?.forbidden = if (c.str("is_lock_mic") == "1") 1 else 0; "" }
        change("removeseat") { c -> manage(c).seatOf(c.need("remove_uid").toLong())?.user = 0; "" }
        change("requestseat") { c -> room(c).requests.run { if (c.str("is_cancel_request") == "1") remove(c.user.id) else add(c.user.id) }; "" }
        change("agreeroommic") { c ->
            val r = manage(c); val id = dealt(c)
            if (id !in r.requests) throw ApiError(1, "该申请已失效")
            if (c.str("is_agree") == "1") {
                val seat = r.seats.firstOrNull { it.user == 0L && it.lock == 0 } ?: throw ApiError(1, "麦位已满")
                r.seatOf(id)?.user = 0; seat.user = id; seat.micOn = 0
            }
            r.requests -= id; ""
        }
        s.route("inviteseat", auth = true) { c -> manage(c).invites += (c.str("invite_uid") ?: c.need("invite_user_id")).toLong(); "" }
        change("kickoutuser") { c ->
            val r = manage(c); val id = dealt(c)
            if (id == r.owner.id) throw ApiError(1, "不能踢出房主")
            r.kicked += id; r.online -= id; r.seatOf(id)?.user = 0; ""
        }
        change("setusermanager") { c ->
            val r = room(c)
            if (r.owner != c.user) throw ApiError(1, "只有房主可以设置管理员")
            r.managers.run { if (c.str("be_manager") == "1") add(dealt(c)) else remove(dealt(c)) }; ""
        }
        s.route("getroomonlineusers", auth = true) { c -> room(c).let { r -> (if (c.str("type") == "request_mic") r.requests else r.online).map { card(r, c.user, it) } } }
        s.route("getroomuserinfo", auth = true) { c -> card(room(c), c.user, c.need("user_id").toLong()) }
        s.route("getusergroupinfoinroom", auth = true) { c ->
            val r = room(c)
            val ids = c.params.getAsJsonArray("user_ids")?.map { it.asLong } ?: emptyList()
            VoiceRoomGroupUsersEntity(ids.mapNotNull { s.users.byId(it) }.associate { u ->
                u.id.toString() to VoiceRoomUserEntity(u.id.toInt(), nick(u), is_room_manager = if (isManager(r, u)) 1 else 0) })
        }
    }

    /** [owner] opens a room in [category]. */
    fun open(owner: User, name: String, category: String, tag: String? = null, cover: String? = null) = synchronized(s) {
        require(categories.any { it.first == category && it.first != "hot" })
        Room(100 + all.size, owner, name, category, tag, cover).also { all += it }
    }

    private fun list(type: String): VoiceRoomListEntity {
        val current = if (type.isEmpty()) categories.first() else categories.firstOrNull { it.first == type } ?: throw ApiError(1, "分类不存在")
        val rooms = if (current.first == "hot") all.sortedByDescending { it.online.size } else all.filter { it.category == current.first }
        return VoiceRoomListEntity(categories.map { VoiceRoomListCategoryEntity(0, if (it == current) 1 else 0, it.second, it.first) },
            VoiceRoomListCategoryEntity(0, 1, current.second, current.first),
            rooms.map { VoiceRoomInfoEntity(it.online.size, nick(it.owner), it.owner.id.toInt(), it.cover, it.id, it.name, it.tag, it.id) })
    }

    /** A seat or member action: the room's IM group is told after it (the room screens reload on its custom messages). */
    private fun change(name: String, handler: (Call) -> Any?) = s.route(name, auth = true) { c -> handler(c).also { told(room(c)) } }

    private fun told(r: Room) {
        IMServer.send("administrator", s.customMessage("voice_room_refresh", mapOf("room_id" to r.id)), null, r.id.toString(), true)
    }

    private fun nick(u: User) = s.users.info(u).get("nickname")?.asString ?: ""
    private fun avatar(u: User) = s.users.info(u).get("avatar")?.asString ?: ""
    private fun isManager(r: Room, u: User) = u == r.owner || u.id in r.managers
    private fun room(c: Call) = c.need("room_id").toInt().let { id -> all.firstOrNull { it.id == id } } ?: throw ApiError(1, "房间不存在")
    private fun manage(c: Call) = room(c).also { if (!isManager(it, c.user)) throw ApiError(1, "你没有管理权限") }
    private fun dealt(c: Call) = c.need("deal_user_id").toLong()
    private fun seat(r: Room, id: String) = r.seats.firstOrNull { it.id == id } ?: throw ApiError(1, "麦位不存在")
    private fun bgs() = (1..3).map { "${s.root}/voice_room/bg_$it.png" }

    private fun openInfo(u: User): VoiceRoomCreateInfoEntity {
        val r = all.firstOrNull { it.owner == u }
        return VoiceRoomCreateInfoEntity(r?.id?.toLong() ?: 0, r?.id?.toString() ?: "", r?.id?.toLong() ?: 0, r?.name ?: "", r?.cover,
            bgs().map { VoiceRoomCreateInfoEntity.RoomBg(it, if (it == r?.bg) 1 else 0) },
            categories.drop(1).map { VoiceRoomCreateInfoEntity.RoomTag(it.second, if (it.second == r?.tag) 1 else 0) },
            r?.notice ?: "", r?.needRequest ?: -1,
            layouts.map { VoiceRoomCreateInfoEntity.RoomSeat(it.first, "", it.second, if (it.first == r?.layout) 1 else 0) }, r?.loveSeat ?: -1)
    }

    /**
     * Opens the caller's room or edits it; the tag picks the category, a new seat layout empties the seats. The notice
     * dialog sends the notice alone: it changes the caller's room's notice, and the room's group is told.
     */
    private fun save(c: Call): VoiceRoomChatBaseEntity {
        if (c.str("room_name") == null) return base((all.firstOrNull { it.owner == c.user } ?: throw ApiError(1, "房间不存在"))
            .also { it.notice = c.str("room_notice") ?: ""; told(it) })
        val tag = c.str("room_tag")?.takeIf { it.isNotEmpty() }
        val category = categories.drop(1).firstOrNull { it.second == tag }?.first ?: "chat"
        val r = all.firstOrNull { it.owner == c.user } ?: open(c.user, c.need("room_name"), category)
        val layout = c.need("seat_layout").also { l -> if (layouts.none { it.first == l }) throw ApiError(1, "麦位布局不存在") }
        r.name = c.need("room_name"); r.tag = tag; r.category = category
        r.cover = c.str("room_cover")?.takeIf { it.isNotEmpty() } ?: r.cover
        r.bg = c.str("room_bg_cover") ?: ""; r.notice = c.str("room_notice") ?: ""
        r.loveSeat = c.str("is_love_seat")?.toInt() ?: -1; r.needRequest = c.str("mic_need_request")?.toInt() ?: -1
        if (layout != r.layout) { r.layout = layout; r.seats = seatsOf(layout) }
        return base(r)
    }

    private fun base(r: Room) = VoiceRoomChatBaseEntity(r.loveSeat, r.needRequest, r.owner.id.toInt(), "hole_${r.owner.id}", r.bg, r.cover ?: "",
        r.id, r.id, r.name, r.id.toString(), r.notice, r.tag ?: "", r.layout, "", "")

    private fun chat(r: Room, u: User) = VoiceRoomChatEntity("欢迎来到${r.name}，请文明聊天", if (isManager(r, u)) 1 else 0, 0, "", 0, "",
        r.id.toString(), if (u.id in r.attached) 1 else 0, base(r), VoiceRoomChatRankEntity(null, r.online.size),
        VoiceRoomChatRequestMicEntity(r.requests.map { it.toInt() }), "",
        VoiceRoomChatSeatEntity(if (r.loveSeat == 1) 1 else 0, r.layout, r.seats.mapIndexed { i, seat ->
            val who = s.users.byId(seat.user)
            VoiceRoomChatSeatItemEntity(0, 0, "", "0", "", seat.lock, seat.forbidden, seat.micOn, who?.let { avatar(it) } ?: "", seat.id,
                who?.let { nick(it) } ?: "${i + 1}号麦", "", seat.user.toInt(), 0, "", null)
        }))

    private fun onSeat(c: Call): Map<String, Any> {
        val r = room(c)
        if (c.str("is_on_seat") != "1") {
            val id = c.str("user_id")?.toLong() ?: c.user.id
            if (id != c.user.id && !isManager(r, c.user)) throw ApiError(1, "你没有管理权限")
            r.seatOf(id)?.user = 0
            return mapOf("can_seat" to 1)
        }
        val seat = c.str("seat_id")?.let { seat(r, it) } ?: r.seats.firstOrNull { it.user == 0L && it.lock == 0 } ?: throw ApiError(1, "麦位已满")
        val invited = r.invites.remove(c.user.id)
        return when {
            seat.lock == 1 -> mapOf("can_seat" to 0, "cannot_title" to "麦位已锁", "cannot_content" to "该麦位已被房主锁住")
            seat.user != 0L -> mapOf("can_seat" to 0, "cannot_title" to "麦位有人", "cannot_content" to "请选择其他空麦位")
            r.needRequest == 1 && !isManager(r, c.user) && !invited -> { r.requests += c.user.id; mapOf("need_request" to 1) }
            else -> { r.seatOf(c.user.id)?.user = 0; seat.user = c.user.id; seat.micOn = 0; r.requests -= c.user.id; mapOf("can_seat" to 1) }
        }
    }

    /** The card of [id] as [me] sees it: the actions [me] may take on them. */
    private fun card(r: Room, me: User, id: Long): VoiceRoomChatUserEntity {
        val u = s.users.byId(id) ?: throw ApiError(1, "用户不存在")
        val seat = r.seatOf(id)
        val buttons = mutableListOf<VoiceRoomChatActionButtonEntity>()
        if (id == me.id) { if (seat != null) buttons += VoiceRoomChatActionButtonEntity("leave_seat", 1) }
        else if (isManager(r, me) && id != r.owner.id) {
            if (me == r.owner) buttons += VoiceRoomChatActionButtonEntity("is_manager", if (id in r.managers) 1 else 0)
            buttons += VoiceRoomChatActionButtonEntity("is_on_seat", if (seat != null) 1 else 0)
            if (seat != null) buttons += VoiceRoomChatActionButtonEntity("is_mute_mic", seat.forbidden)
            buttons += VoiceRoomChatActionButtonEntity("kick_room", 0)
        }
        val p = s.users.info(u)
        return VoiceRoomChatUserEntity(avatar(u), 0, "", id.toInt(), p.get("gender")?.asInt ?: 0, nick(u), if (seat != null) "在麦上" else "",
            0, "0", "", if (seat == null && isManager(r, me)) 1 else 0, p.get("intro")?.asString ?: "", buttons, 0, "", "", "", "", 0)
    }

    companion object {
        fun seatsOf(layout: String) = List(layout.substringBefore('_').toInt()) { Seat("seat_${it + 1}") }
    }
}
