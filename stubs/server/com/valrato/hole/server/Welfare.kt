// Backend replacement for the welfare centre: benefits, coupons, VIP redeem codes, VIP grants and video-ad rewards.
package com.valrato.hole.server

import com.valrato.hole.entity.CouponEntity
import com.valrato.hole.entity.CouponListEntity
import com.valrato.hole.entity.WelfareEntity
import com.valrato.hole.entity.WelfareGetRspEntity
import com.valrato.hole.entity.WelfareListEntity
import com.valrato.hole.entity.WelfareToastEntity
import com.valrato.hole.entity.InviteConfigsEntity
import com.valrato.hole.entity.InviteStageEntity
import com.valrato.hole.entity.InviteStageRewardEntity
import com.valrato.hole.entity.vip.RedeemVIPRspEntity
import com.valrato.hole.entity.vip.VideoADRewardInfoEntity
import java.time.LocalDate

/** A benefit: [vipDays] of VIP, or a coupon named [coupon]. */
class Benefit(val id: Int, val title: String, val content: String, val linkTo: String = "", val vipDays: Int = 0, val coupon: String? = null)

/** [invitee] came through [inviter]'s poster; [done] holds the tasks of the invite tabs the invitee did (read_bottle, reply_bottle). */
class Invite(val inviter: User, val invitee: User, val done: MutableSet<String> = mutableSetOf(), val date: LocalDate = LocalDate.now())

class Welfare(private val s: HoleServer) {
    val benefits = mutableListOf<Benefit>()
    /** Who claimed each benefit, by benefit id. */
    val claimed = HashMap<Int, MutableSet<Long>>()
    val coupons = HashMap<Long, MutableList<CouponEntity>>()
    /** Unused redeem codes: the VIP kind and days each gives. */
    val redeemCodes = HashMap<String, Pair<Int, Int>>()
    /** The last day of each user's VIP. */
    val vipUntil = HashMap<Long, LocalDate>()
    private val adRewards = HashMap<Long, MutableList<LocalDate>>()
    private var nextCoupon = 1
    val invites = mutableListOf<Invite>()
    private val stages = listOf(1 to "8元优惠券", 3 to "20元优惠券", 6 to "35元优惠券")

    init {
        inviteRoutes()
        s.route("userbenefits", auth = true) {
            WelfareListEntity(benefits.map { b ->
                WelfareEntity(b.id, b.title, b.content, b.coupon ?: "${b.vipDays}天会员", b.linkTo, "${claimed[b.id]?.size ?: 0}人已领取")
            })
        }
        s.route("benefitsreward", auth = true) { c ->
            val b = benefits.firstOrNull { it.id.toString() == c.str("benefit_id") } ?: throw ApiError(1, "福利不存在")
            if (!claimed.getOrPut(b.id) { mutableSetOf() }.add(c.user.id)) throw ApiError(1, "已经领取过了")
            b.coupon?.let { coupons.getOrPut(c.user.id) { mutableListOf() } += CouponEntity(nextCoupon++, it, "7天内有效", b.content, "", 0) }
            if (b.vipDays > 0) grantVip(c.user, 1, b.vipDays)
            WelfareGetRspEntity(WelfareToastEntity("领取成功", b.coupon ?: "获得${b.vipDays}天会员"))
        }
        s.route("usercoupons", auth = true) { c -> CouponListEntity(coupons[c.user.id].orEmpty()) }
        s.route("redeemvip", auth = true) { c ->
            val (kind, days) = redeemCodes.remove(c.need("code").trim().uppercase()) ?: throw ApiError(1, "兑换码无效或已被使用")
            grantVip(c.user, kind, days)
            RedeemVIPRspEntity("兑换成功，获得${days}天${if (kind == 2) "钻石" else "黄金"}会员")
        }
        s.route("conversionvideoadreward", auth = true) { c ->
            val today = LocalDate.now()
            val done = adRewards.getOrPut(c.user.id) { mutableListOf() }.apply { removeAll { it != today } }
            if (done.size >= s.mine.videoAd.max_video_ad_time) throw ApiError(1, "今日奖励次数已用完")
            val des = when (c.need("reward_type")) {
                "vip_day" -> "1天钻石会员".also { grantVip(c.user, 2, 1) }
                "coin" -> "10酒币".also { s.wallet.coins.merge(c.user.id, 10, Int::plus); s.wallet.flow(c.user, "看视频奖励", "+10", 1) }
                else -> throw ApiError(1, "奖励类型错误")
            }
            done += today
            VideoADRewardInfoEntity(s.mine.videoAd.ad_code_id, "", "", "获得$des", "奖励已到账", des, "", 0, 1)
        }
    }

    private fun inviteRoutes() {
        s.route("inviteConfigs", "GET", auth = true) { c ->
            InviteConfigsEntity("${s.root}/share/invite?inviteId=${c.user.id}",
                "邀请得权益规则\n" + stages.joinToString("\n") { "成功邀请${it.first}位好友，可以获得${it.second}" })
        }
        s.route("invitestage", auth = true) { c ->
            val n = invites.count { it.inviter == c.user }
            val next = stages.firstOrNull { it.first > n }
            InviteStageEntity("分享海报邀请好友", next?.let { (it.first - n).toString() } ?: "", stages.last().first, n,
                stages.map { InviteStageEntity.Stage(it.second, "邀请${it.first}人") }, "已完成全部邀请", next?.second ?: "", "已邀请${n}人",
                listOf(InviteStageEntity.Tab("阅读瓶子", "read_bottle", 1), InviteStageEntity.Tab("回复瓶子", "reply_bottle"), InviteStageEntity.Tab("会员排行", "vip_reward")))
        }
        s.route("invitestagereward", auth = true) { c ->
            fun info(u: User) = s.users.info(u)
            when (val type = c.need("type")) {
                "vip_reward" -> InviteStageRewardEntity(null, invites.groupBy { it.inviter }.entries.sortedByDescending { it.value.size }.map { (u, l) ->
                    val p = info(u)
                    InviteStageRewardEntity.Rank(p.get("avatar")?.asString, l.maxOf { it.date }.toString(), "邀请${l.size}人",
                        p.get("gender")?.asInt, u.id.toInt(), p.get("nickname")?.asString)
                })
                "read_bottle", "reply_bottle" -> invites.filter { it.inviter == c.user && type in it.done }
                    .let { l -> InviteStageRewardEntity(l.map { info(it.invitee).get("avatar")?.asString ?: "" }, null, l.size) }
                else -> throw ApiError(1, "参数错误: type")
            }
        }
    }

    /** The first coupon benefit [u] has not claimed, offered on the VIP page. */
    fun vipCouponOffer(u: User) = benefits.firstOrNull { it.coupon != null && claimed[it.id]?.contains(u.id) != true }

    /** Makes [u] a VIP of at least [kind] for [days] more days. */
    fun grantVip(u: User, kind: Int, days: Int) {
        val from = vipUntil[u.id]?.takeIf { !it.isBefore(LocalDate.now()) } ?: LocalDate.now()
        vipUntil[u.id] = from.plusDays(days.toLong())
        u.profile.addProperty("vip_kind", maxOf(kind, u.profile.get("vip_kind")?.asInt ?: 0))
    }
}
