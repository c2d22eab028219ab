// Backend replacement for the app's API: profile pages (views), gallery edits, the places a profile picks from, password, phone and app-lock changes.
package com.valrato.hole.server

import com.google.gson.JsonObject
import com.valrato.hole.entity.CityTreeEntity
import com.valrato.hole.entity.userInfo.UserGalleryEntity.Media

class Profiles(private val s: HoleServer) {
    private var nextMedia = 1
    /** The provinces and their cities that 所在地 is picked from (citylist); userupdate stores the pick. */
    private val places = linkedMapOf("北京" to listOf("东城", "西城", "朝阳", "海淀"), "上海" to listOf("黄浦", "徐汇", "浦东"),
        "江苏" to listOf("南京", "苏州", "无锡"), "浙江" to listOf("杭州", "宁波", "温州"), "广东" to listOf("广州", "深圳", "珠海"),
        "四川" to listOf("成都", "绵阳", "乐山"))

    /** Black lists are Safety's (userblack). */
    private fun blocked(by: User, u: User) = s.safety.blocked(by.id, u.id)
    private fun other(c: Call, key: String) = s.users.byId(c.need(key).toLongOrNull()) ?: throw ApiError(1, "用户不存在")
    private fun myMedia(c: Call): Pair<MutableList<Media>, Int> {
        val list = s.mine.medias[c.user.id] ?: mutableListOf()
        val id = c.str("id")?.toIntOrNull()
        val i = list.indexOfFirst { if (id != null) it.id == id else it.url == c.str("media_url") }
        if (i < 0) throw ApiError(1, "照片不存在")
        return list to i
    }

    init {
        s.route("otheruserprofile", auth = true) { c ->
            val u = other(c, "user_id")
            if (blocked(u, c.user)) throw ApiError(1, "对方已将你拉黑")
            if (c.user.profile.get("stealth_mode")?.asInt != 1) s.mine.visit(c.user, u)
            profile(c.user, u)
        }
        s.route("citylist", "GET") {
            CityTreeEntity(places.map { (p, cities) -> CityTreeEntity.Province(cities.map { CityTreeEntity.Province.City(it) }, p) }, "中国")
        }
        s.route("updatemedia", auth = true) { c ->
            val urls = c.params.getAsJsonArray("media_urls")?.map { it.asString }?.filter { it.isNotBlank() }
            if (urls.isNullOrEmpty()) throw ApiError(1, "缺少参数: media_urls")
            s.mine.medias.getOrPut(c.user.id) { mutableListOf() } += urls.map { Media(0, it, it, nextMedia++) }
            ""
        }
        s.route("topmedia", auth = true) { c ->
            val (list, i) = myMedia(c)
            val m = list.removeAt(i).copy(is_top = if (c.str("is_top") == "0") 0 else 1)
            list.add(if (m.is_top == 1) 0 else list.count { it.is_top == 1 }, m)
            ""
        }
        s.route("deletemedia", auth = true) { c -> myMedia(c).let { (list, i) -> list.removeAt(i) }; "" }
        s.route("userchangepassword", auth = true) { c ->
            val u = c.user
            if (u.passwordHash?.let { s.users.matches(c.need("old_password"), it) } != true) throw ApiError(3, "原密码错误")
            u.passwordHash = s.users.hash(s.users.password(c))
            s.users.simple(u)
        }
        s.route("oldsetpassword", auth = true) { c ->
            if (c.user.passwordHash != null) throw ApiError(4, "已设置过密码，请修改密码")
            c.user.passwordHash = s.users.hash(s.users.password(c))
            s.users.simple(c.user)
        }
        s.route("modifyphone", auth = true) { c ->
            val phone = c.need("new_phone").also { if (!it.matches(Regex("\\d{11,15}"))) throw ApiError(1, "手机号格式错误") }
            if (s.users.byPhone(phone) != null) throw ApiError(4, "该手机号已注册")
            s.users.checkCode(phone, c.need("code"))
            c.user.phone = phone
            ""
        }
        s.route("updatesecurity", auth = true) { c ->
            val on = c.need("is_security_on").toIntOrNull()?.takeIf { it in 0..1 } ?: throw ApiError(1, "参数错误: is_security_on")
            val code = c.str("security_code")?.takeIf { it.matches(Regex("\\d{6}")) } ?: throw ApiError(1, "请输入6位数字密码")
            c.user.profile.addProperty("is_security_on", on)
            c.user.profile.addProperty("security_code", code)
            ""
        }
    }

    /** [o], [u]'s profile, with [u]'s following, fan and friend counts (follows are Social's); the own profile has them too. */
    fun counts(u: User, o: JsonObject): JsonObject = o.apply {
        val follows = s.social.follows
        val fans = follows.filterValues { u.id in it }.keys
        val mine = follows[u.id].orEmpty()
        addProperty("followed_user_count", mine.size)
        addProperty("user_followed_count", fans.size)
        addProperty("friend_count", mine.count { it in fans })
    }

    /** [u]'s profile as [viewer] sees it, in the JSON shape of OtherUserInfoEntity. */
    private fun profile(viewer: User, u: User): JsonObject = counts(u, s.users.info(u)).apply {
        addProperty("relation", s.social.relation(viewer.id, u.id))
        addProperty("has_chat_with", if (s.accompany.profiles.any { it.owner == u }) 1 else 0)  // a companion: the accompany entry
        val wx = get("wx_account")?.asString.orEmpty()
        // a WeChat account is seen once the viewer sent its owner the unlock gift
        val gift = s.wallet.giftShop.first()
        val open = viewer.id == u.id || s.wallet.gifts.any { it.from == viewer && it.to == u.id && it.gift.gift_id == gift.gift_id }
        add("wx", JsonObject().apply {
            addProperty("wx_account", if (open) wx else ""); addProperty("gift_id", if (open) 0 else gift.gift_id)
            addProperty("show", if (wx.isEmpty()) 0 else 1)
            addProperty("content", if (wx.isEmpty()) "TA还没有填写微信号" else if (open) wx else "送TA一支${gift.name}（${gift.price}酒币）即可查看TA的微信号")
        })
        remove("security_code"); remove("password"); if (viewer.id != u.id) remove("phone")
        if (!open) remove("wx_account")
    }
}
