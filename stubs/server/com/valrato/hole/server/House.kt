// Backend replacement for the app's API: my masked bar (created once, by name, with its share link).
package com.valrato.hole.server

import com.valrato.hole.entity.bar.BarInfoEntity

class House(private val s: HoleServer) {
    /** Each user's masked bar name, by user id. */
    val bars = HashMap<Long, String>()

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
    }

    private fun barInfo(u: User): BarInfoEntity {
        val name = bars[u.id] ?: return BarInfoEntity("", "", "", "", "", "", "", "", "")
        val nick = s.users.info(u).get("nickname")?.asString ?: ""
        return BarInfoEntity(name, "欢迎来到$name", "${s.root}/bar/${u.id}", "#蒙面酒吧#", "来${nick}的酒吧，说说心里话", name,
            "${nick}邀请你来蒙面酒吧", s.users.info(u).get("avatar")?.asString ?: "", "我的酒吧链接：")
    }
}
