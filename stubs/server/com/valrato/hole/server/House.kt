// Backend replacement for the app's API: my masked bar (created once, by name, with its share link); hole houses (registered by name and link, the ones a user is in).
package com.valrato.hole.server

import com.valrato.hole.entity.bar.BarHouseEntity
import com.valrato.hole.entity.bar.BarHouseInfoRsp
import com.valrato.hole.entity.bar.BarInfoEntity

class Hole(val id: Int, val owner: User, val name: String, val link: String) {
    val members = mutableListOf(owner)
}

class House(private val s: HoleServer) {
    /** Each user's masked bar name, by user id. */
    val bars = HashMap<Long, String>()
    val holes = mutableListOf<Hole>()

    init {
        s.route("mybarinfo", auth = true) { c -> barInfo(c.user) }
        s.route("createmybar", auth = true) { c ->
            val name = c.need("bar_name")
            if (name.length !in 5..12) throw ApiError(1, "请输入5-12个字符")
            if (c.user.id in bars) throw ApiError(1, "你已经创建过酒吧了")
            if (name in bars.values) throw ApiError(1, "酒吧名已被使用")
            bars[c.user.id] = name
            ""
        }
        s.route("userjoinedhole", auth = true) { c -> BarHouseInfoRsp(holes.filter { c.user in it.members }.map { hole(it, c.user) }, "") }
        s.route("registeruserhole", auth = true) { c ->
            val name = c.need("name")
            val link = c.need("link")
            if (link.length < 4) throw ApiError(1, "链接至少4个字符")
            if (holes.any { it.owner == c.user }) throw ApiError(1, "你已经创建过小屋了")
            if (holes.any { it.link == link }) throw ApiError(1, "该链接已被使用")
            hole(Hole(holes.size + 1, c.user, name, link).also { holes += it }, c.user)
        }
    }

    private fun barInfo(u: User): BarInfoEntity {
        val name = bars[u.id] ?: return BarInfoEntity("", "", "", "", "", "", "", "", "")
        val nick = s.users.info(u).get("nickname")?.asString ?: ""
        return BarInfoEntity(name, "欢迎来到$name", "${s.root}/bar/${u.id}", "#蒙面酒吧#", "来${nick}的酒吧，说说心里话", name,
            "${nick}邀请你来蒙面酒吧", s.users.info(u).get("avatar")?.asString ?: "", "我的酒吧链接：")
    }

    private fun hole(h: Hole, viewer: User) = BarHouseEntity("", h.id, h.link, h.name, "${h.members.size}人已加入", if (h.owner == viewer) 1 else 0, 1, h.id.toString())
}
