// Backend replacement for the app's API: the mine tab (home notices, VIP card, the user's media, visitors, the video-ad slot).
package com.valrato.hole.server

import com.valrato.hole.entity.LaunchAppEntity
import com.valrato.hole.entity.MyVisitorEntity
import com.valrato.hole.entity.userInfo.UserGalleryEntity
import com.valrato.hole.entity.vip.HasVideoAdRspEntity
import com.valrato.hole.entity.vip.MineTabBannerEntity
import com.valrato.hole.entity.vip.MineTabVipInfoEntity

class Mine(private val s: HoleServer) {
    /** Each user's photos, by user id. */
    val medias = HashMap<Long, MutableList<UserGalleryEntity.Media>>()
    /** Who viewed each user's profile, by user id. */
    val visitors = HashMap<Long, MutableSet<Long>>()
    /** The activity banners of the mine tab. */
    val banners = mutableListOf<MineTabBannerEntity>()
    /** The rewarded-video slot; none is configured unless a test sets one. */
    var videoAd = HasVideoAdRspEntity("", 0, "加群领钻石会员", "vip_day", 0, 0)

    /** Counts [viewer] as a visitor of [viewed] (a profile view by another user). */
    fun visit(viewer: User, viewed: User) { if (viewer.id != viewed.id) visitors.getOrPut(viewed.id) { mutableSetOf() } += viewer.id }

    init {
        s.route("launchapptohome", "GET", auth = true) { c -> LaunchAppEntity(0, 0, "", 0, "", s.chats.unreadReplies(c.user)) }
        s.route("myvipcardtab", auth = true) { c ->
            val kind = c.user.profile.get("vip_kind")?.asInt ?: 0
            MineTabVipInfoEntity(emptyList(), emptyList(), 0, banners.toList(), if (kind > 0) 1 else 0, "我的树洞", "我的", "",
                if (kind > 0) "会员特权" else "开通会员", if (kind > 0) "尊享全部特权" else "解锁全部特权", if (kind > 0) "查看" else "去开通", 0, kind, "mine_tab")
        }
        s.route("usermedias", auth = true) { c ->
            val id = c.str("user_id")?.toLongOrNull()?.takeIf { it > 0 } ?: c.user.id
            if (s.users.byId(id) == null) throw ApiError(1, "用户不存在")
            UserGalleryEntity(medias[id].orEmpty(), id.toInt())
        }
        s.route("getvisitorcount", auth = true) { c ->
            val n = visitors[c.user.id]?.size ?: 0
            MyVisitorEntity(if (n > 0) "最近有${n}人看过你" else "暂无访客")
        }
        s.route("videoadconfig", auth = true) { videoAd }
    }
}
