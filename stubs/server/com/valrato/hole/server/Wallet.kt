// Backend replacement for VIP and coin goods, orders (unpaid: the payment stand-ins never pay), coin balances, flows and gifts (one in a one-to-one chat also sent there over IM).
package com.valrato.hole.server

import com.google.gson.JsonArray
import com.valrato.hole.entity.BaseListEntity
import com.valrato.hole.entity.bar.BarGiftConfigEntity
import com.valrato.hole.entity.bar.BarGiftEntity
import com.valrato.hole.entity.vip.*
import com.valrato.hole.ui.dialog.FirstRechargeInfo
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

class Order(val uuid: String, val user: User, val kind: String, val goodId: Int, val price: Int, val method: String, val receiver: Int?) {
    val paid = false
}

class SentGift(val from: User, val to: Long, val gift: BarGiftEntity)

class Wallet(private val s: HoleServer) {
    /** Coin balance by user id; a test sets it. */
    val coins = HashMap<Long, Int>()
    /** Each user's coin flows, newest first. */
    val flows = HashMap<Long, MutableList<CoinDetailsListEntity>>()
    /** The wallet's money flows (rewards, withdrawals) by user id. */
    val dealFlows = HashMap<Long, MutableList<WalletEntity.DealFlow>>()
    val orders = mutableListOf<Order>()
    val gifts = mutableListOf<SentGift>()
    val vipGoods = listOf(1 to listOf(VipGoodRow(11, "1个月", 30), VipGoodRow(12, "3个月", 78)),
        2 to listOf(VipGoodRow(21, "1个月", 68), VipGoodRow(22, "3个月", 168)))
    val coinGoods = listOf(AppCoinGood(1, 60, 6), AppCoinGood(2, 300, 30), AppCoinGood(3, 980, 98))
    val giftShop = listOf(BarGiftEntity(0, 1, "${s.root}/gifts/rose.png", "玫瑰", 10, "", ""), BarGiftEntity(0, 2, "${s.root}/gifts/beer.png", "啤酒", 50, "热门", "#FF4C73"))
    private val kindNames = mapOf(1 to "黄金会员", 2 to "钻石会员")

    class VipGoodRow(val id: Int, val time: String, val price: Int)
    class AppCoinGood(val id: Int, val coins: Int, val price: Int)

    init {
        s.route("vippagecontent", auth = true) { c ->
            val want = c.str("need_vip_kind")?.toIntOrNull() ?: 1
            val coupon = s.welfare.vipCouponOffer(c.user)
            AppVipV3Info(vip_v3_infos = vipGoods.map { (kind, goods) ->
                AppVipV3Info.VipV3Info(select = if (kind == want) 1 else 0, title = kindNames[kind], vip_kind = kind,
                    vip_goods = goods.mapIndexed { i, g ->
                        AppVipV3Info.VipV3Info.VipGood("${g.time}${kindNames[kind]}", "立即开通 ￥${g.price}", price_des = "￥${g.price}",
                            select = if (i == 0) 1 else 0, sell_price = g.price, sell_time = g.time, vip_good_id = g.id)
                    })
            }, benefit_id = coupon?.id ?: 0, coupon_alert_title = coupon?.title ?: "", coupon_alert_des = coupon?.content ?: "")
        }
        s.route("wxgoodprepay", auth = true) { c ->
            val vip = c.str("vip_good_id")?.let { id -> vipGoods.flatMap { it.second }.firstOrNull { it.id.toString() == id } }
            val coin = c.str("coin_good_id")?.let { id -> coinGoods.firstOrNull { it.id.toString() == id } }
            if (vip == null && coin == null) throw ApiError(1, "商品不存在")
            val receiver = c.str("receive_user_id")?.toIntOrNull()?.takeIf { it > 0 }
            if (receiver != null && s.users.byId(receiver.toLong()) == null) throw ApiError(1, "用户不存在")
            val method = if (c.str("pay_method") == "alipay") "alipay" else "wechat"
            val o = Order(UUID.randomUUID().toString().replace("-", ""), c.user, if (vip != null) "buy_vip" else "buy_jiubi",
                vip?.id ?: coin!!.id, vip?.price ?: coin!!.price, method, receiver)
            orders += o
            val nonce = UUID.randomUUID().toString().take(16)
            val time = (System.currentTimeMillis() / 1000).toString()
            // The sign here is an unkeyed SHA-256 of order id, nonce and time, and the partner id
            // and prepay id are made up, unlike WeChat Pay, whose app payment sign covers the app
            // id, partner id, prepay id, package, nonce and timestamp with the merchant key; the
            // Alipay order string likewise has no app id or sign, which Alipay requires.
            WXPurchaseContentEntity(nonce, "Sign=WXPay", "hole", "wx${o.uuid}", sha("${o.uuid}$nonce$time"), time, o.uuid,
                if (method == "alipay") "out_trade_no=${o.uuid}&total_amount=${o.price}.00&subject=${o.kind}" else null)
        }
        s.route("wxcheckorder", auth = true) { c ->
            val o = orders.firstOrNull { it.uuid == c.need("order_uuid") && it.user == c.user } ?: throw ApiError(1, "订单不存在")
            WXPuchaseCheckEntity("", 0, if (o.paid) 1 else 0, 0, if (o.paid) "支付成功" else "订单未支付", o.kind, coins[c.user.id] ?: 0, "", "")
        }
        s.route("coingoods", auth = true) { c ->
            CoinRechargeConfigsEntity("", "", coinGoods.map {
                CoinRechargeConfigsEntity.CoinGood(it.id, "${it.coins}酒币", it.coins, it.coins, it.price, it.price, null, "")
            }, coins[c.user.id] ?: 0)
        }
        s.route("firstchargegoods", auth = true) { c ->
            val charged = s.users.info(c.user).get("is_charged_coin")?.asInt == 1
            FirstRechargeInfo("首充特惠", 0, if (charged) emptyList() else coinGoods.map { FirstRechargeInfo.FirstChargeGood(it.id, "${it.price}元得${it.coins}酒币") })
        }
        s.route("mywallet", auth = true) { c ->
            WalletEntity(coins[c.user.id] ?: 0, dealFlows[c.user.id].orEmpty(), "0.00", null, "0.00", "0.00", 0, "", "", "暂不可提现", "暂无可提现收益")
        }
        s.route("walletflows", auth = true) { c -> page(c, dealFlows[c.user.id].orEmpty()) }
        s.route("coinflows", auth = true) { c -> page(c, flows[c.user.id].orEmpty()) }
        s.route("giftlist", auth = true) { c -> giftConfig(c.user, 0) }
        s.route("sendgift", auth = true) { c ->
            val to = (c.params.get("get_user_ids") as? JsonArray)?.map { it.asLong } ?: listOfNotNull(c.str("get_user_id")?.toLongOrNull())
            if (to.isEmpty() || to.any { s.users.byId(it) == null || it == c.user.id }) throw ApiError(1, "请先选择收礼人")
            val gift = giftShop.firstOrNull { it.gift_id.toString() == c.str("gift_id") } ?: throw ApiError(1, "礼物不存在")
            if (c.str("is_package") == "1") throw ApiError(1, "背包里没有该礼物")
            val cost = gift.price * to.size
            val have = coins[c.user.id] ?: 0
            if (have < cost) return@route giftConfig(c.user, 1)
            coins[c.user.id] = have - cost
            to.forEach { gifts += SentGift(c.user, it, gift) }
            // a gift in a one-to-one chat is a message from the giver there
            if (c.str("source") == "c2c") to.forEach { id ->
                s.chats.sendAs(c.user, id, "im_c2c_send_gift", mapOf("avatar" to (s.users.info(c.user).get("avatar")?.asString ?: ""),
                    "user_id" to c.user.id.toString(), "gift_icon" to gift.icon, "gift_name" to gift.name, "content" to "送出礼物"))
            }
            flow(c.user, "送出礼物：${gift.name}x${to.size}", "-$cost", 0)
            giftConfig(c.user, 0)
        }
    }

    fun flow(u: User, title: String, coin: String, charge: Int) = flows.getOrPut(u.id) { mutableListOf() }
        .add(0, CoinDetailsListEntity(null, coin, charge, null, SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date()), title, null))

    private fun <T> page(c: Call, all: List<T>): BaseListEntity<T> {
        val p = c.str("start_page")?.toIntOrNull()?.coerceAtLeast(0) ?: 0
        return BaseListEntity(if (all.size > (p + 1) * 20) 1 else 0, 20, p, all.size, all.drop(p * 20).take(20))
    }

    private fun giftConfig(u: User, needMore: Int): BarGiftConfigEntity {
        val spent = gifts.filter { it.from == u }.sumOf { it.gift.price }
        return BarGiftConfigEntity(giftShop, emptyList(), if (spent == 0) "送出礼物即可提升财富等级" else "", 0, "", spent / 100,
            spent % 100, "再送${100 - spent % 100}酒币升级", 100 - spent % 100, coins[u.id] ?: 0, needMore, 0, "", 0, spent % 100)
    }

    private fun sha(text: String) = MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02X".format(it) }
}
