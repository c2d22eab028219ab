/*
 * Checks buying VIP and coins, the wallet's flow lists and sending gifts against the server's
 * wallet store. Payments never complete here: the purchase tests expect "支付失败" and an unpaid
 * order, with nothing granted. installAlipay registers the Alipay package in the shadow
 * PackageManager; with no payment app installed, the VIP screen shows WeChat and asks for it to be
 * installed. click waits 300 ms after each click, and sendRose seeds a balance, opens the gift
 * dialog for a second user and sends the first gift, leaving two tests to read its outcome.
 */
package com.valrato.hole.ui.activity.vip

import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valrato.hole.R
import com.valrato.hole.entity.vip.WalletEntity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.valrato.hole.Screens
import com.valrato.hole.Screens.toastAfter
import com.valrato.hole.extend.lastClickTime
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.server.User
import com.valrato.hole.ui.activity.MainActivity
import com.valrato.hole.ui.dialog.BarGiftShopDialog
import com.valrato.hole.ui.dialog.CoinRechargeDialog
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Buying VIP and coins (orders stay unpaid), sending a gift, the wallet's coin flows. */
@RunWith(RobolectricTestRunner::class)
class WalletJobsTest {
    private val server = Screens.server()

    @After
    fun stop() = server.stop()

    private fun login(): User {
        UserInfoManger.instance.saveToken(server.users.issueToken("13800000001"))
        return server.user("13800000001")!!
    }

    private fun click(v: View) { lastClickTime = 0; v.performClick(); Screens.run(300) }

    private fun installAlipay() = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        .installPackage(PackageInfo().apply { packageName = "com.eg.android.AlipayGphone" })

    @Test
    fun buyingDiamondVipByAlipayMakesAnUnpaidOrderAndGrantsNothing() {
        val me = login()
        installAlipay()
        val vip = Screens.launch(VipPurchaseActivity::class.java, Intent(RuntimeEnvironment.getApplication(), VipPurchaseActivity::class.java)
            .putExtra("vip_source", "visitors").putExtra("need_vip_kind", 2))
        // With need_vip_kind 2, the page shows the one-month diamond plan at ￥68.
        Screens.run(5_000) { "立即开通 ￥68" in Screens.texts(vip) }
        assertTrue(Screens.describe(vip), Screens.texts(vip).containsAll(listOf("1个月钻石会员", "立即开通 ￥68")))
        // Tapping the pay type switches it to Alipay, the method the order then records.
        click(vip.findViewById(R.id.tv_pay_type))
        click(vip.findViewById(R.id.ly_buy))
        assertEquals("支付失败", toastAfter(5_000))
        val order = server.wallet.orders.single()
        // One order: this user, kind buy_vip, goodId 21, paid by alipay, not paid; no vip_kind is
        // granted, and the page stays open.
        assertEquals(listOf(me, "buy_vip", 21, "alipay", false), listOf(order.user, order.kind, order.goodId, order.method, order.paid))
        assertNull(me.profile.get("vip_kind"))
        assertTrue(!vip.isFinishing)
    }

    @Test
    fun withNoPaymentAppThePurchaseAsksForWeChatAndOrdersNothing() {
        login()
        val vip = Screens.launch(VipPurchaseActivity::class.java)
        Screens.run(5_000) { "立即开通 ￥30" in Screens.texts(vip) }
        assertEquals("微信", vip.findViewById<TextView>(R.id.tv_pay_type).text.toString())
        click(vip.findViewById(R.id.ly_buy))
        // The latest toast is read directly, since click has already run 300 ms.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast()?.toString())
        assertTrue(server.wallet.orders.isEmpty())
    }

    @Test
    fun rechargingCoinsByAlipayMakesAnUnpaidOrderAndAddsNoCoins() {
        val me = login()
        // A starting balance of 5, so the test can check that it stays unchanged.
        server.wallet.coins[me.id] = 5
        installAlipay()
        val a = Screens.launch(CoinRechargeActivity::class.java)
        val rv = a.findViewById<RecyclerView>(R.id.rv)
        Screens.run(5_000) { rv.adapter?.itemCount == 3 }
        // the screen asks for the goods again on its resume: that answer resets the pick, so it comes first
        Screens.answered()
        assertTrue(Screens.describe(a), Screens.texts(a).containsAll(listOf("60酒币", "300酒币", "立即充值 ￥6")))
        // Measures and lays out the list at 1080x1920, so findViewHolderForAdapterPosition returns
        // a holder; position 1 is the second item, recorded as goodId 2 at price 30.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        click(rv.findViewHolderForAdapterPosition(1)!!.itemView)
        click(a.findViewById(R.id.alipay_layout))
        click(a.findViewById(R.id.recharge_btn))
        assertEquals("支付失败", toastAfter(5_000))
        val order = server.wallet.orders.single()
        assertEquals(listOf(me, "buy_jiubi", 2, 30, "alipay"), listOf(order.user, order.kind, order.goodId, order.price, order.method))
        assertEquals(5, server.wallet.coins[me.id])
    }

    @Test
    fun theWalletFromTheMineTabListsTheStoredCoinFlowsAndOpensRecharge() {
        val me = login()
        server.wallet.flow(me, "充值酒币", "+60", 1)
        server.wallet.flow(me, "送出礼物：玫瑰x1", "-10", 0)
        val main = Screens.launch(MainActivity::class.java)
        click(main.findViewById(R.id.tab_mine))
        click(main.findViewById(R.id.iv_wallet))
        val wallet = Screens.next()!!
        // The wallet entry opens WalletActivity, and its recharge button opens
        // CoinRechargeActivity.
        assertEquals(WalletActivity::class.java, wallet.javaClass)
        Screens.run(5_000) { "充值酒币" in Screens.texts(wallet) }
        assertTrue(Screens.describe(wallet), Screens.texts(wallet).containsAll(listOf("送出礼物：玫瑰x1", "-10", "充值酒币", "+60")))
        click(wallet.findViewById(R.id.recharge_btn))
        assertEquals(CoinRechargeActivity::class.java, Screens.next()?.javaClass)
    }

    @Test
    fun pullingUpTheOpenedWalletAppendsTheNextPageOfCoinFlows() {
        val me = login()
        // 21 flows: the first page shows 20, and a load-more adds the 21st.
        repeat(21) { server.wallet.flow(me, "充值酒币$it", "+60", 1) }
        val main = Screens.launch(MainActivity::class.java)
        click(main.findViewById(R.id.tab_mine))
        click(main.findViewById(R.id.iv_wallet))
        val wallet = Screens.next() as WalletActivity
        Screens.run(20_000) { wallet.adapter.data.size == 20 }
        wallet.findViewById<SmartRefreshLayout>(R.id.smartLayout).autoLoadMore()
        Screens.run(20_000) { wallet.adapter.data.size == 21 }
        // The list uses wallet.adapter, and the flow stored first, "充值酒币0", comes last after the
        // second page.
        assertEquals(listOf(wallet.adapter, "充值酒币0"), listOf(wallet.findViewById<RecyclerView>(R.id.rv).adapter, wallet.adapter.data.last().title))
    }

    @Test
    fun pullingTheWalletDownListsItsMoneyFlowsAndPullingUpAppendsTheNextPage() {
        val me = login()
        // a first page of 20 flows and a second of one
        server.wallet.dealFlows[me.id] = MutableList(20) { WalletEntity.DealFlow("+1.50", "好友通过你的分享加入", "2022-05-01 12:00", "分享奖励", 1) }
            .apply { add(WalletEntity.DealFlow("-5.00", "提现到支付宝", "2022-04-01 12:00", "提现", 0)) }
        val main = Screens.launch(MainActivity::class.java)
        click(main.findViewById(R.id.tab_mine))
        click(main.findViewById(R.id.iv_wallet))
        val wallet = Screens.next() as WalletActivity
        val layout = wallet.findViewById<SmartRefreshLayout>(R.id.smartLayout)
        // pulled once the first page came (its answer would end a pull begun before it)
        Screens.run(20_000) { wallet.mViewModel.mMyCoinDetailsList.value != null }
        // The pull is started only after the first page has arrived, as the comment above
        // explains.
        layout.autoRefresh()
        Screens.run(20_000) { "分享奖励" in Screens.texts(wallet) && layout.state == RefreshState.None }
        assertTrue(Screens.describe(wallet), Screens.texts(wallet).containsAll(listOf("分享奖励", "+1.50", "好友通过你的分享加入")))
        assertEquals(RefreshState.None, layout.state)
        val flows = wallet.findViewById<RecyclerView>(R.id.rv).adapter as MyWalletListAdapter
        // The refresh brings 20 flows; a load-more adds the single withdrawal, so 21 with "提现"
        // last.
        assertEquals(20, flows.data.size)
        layout.autoLoadMore()
        Screens.run(20_000) { flows.data.size == 21 && layout.state == RefreshState.None }
        assertEquals(listOf(21, "提现"), listOf(flows.data.size, flows.data.last().deal_flow_title))
        assertEquals(RefreshState.None, layout.state)
    }

    /** The gift dialog as the one-to-one chat opens it for the other user, and its first gift sent. */
    private fun sendRose(coins: Int): Pair<User, BarGiftShopDialog> {
        val me = login()
        server.wallet.coins[me.id] = coins
        server.users.issueToken("13800000002")
        val her = server.user("13800000002")!!
        val main = Screens.launch(MainActivity::class.java)
        // The dialog is built directly with source "c2c" and the other user's id as an Int, shown
        // under an empty tag, then given 300 ms to attach.
        val dialog = BarGiftShopDialog(source = "c2c", userID = her.id.toInt()).also { it.show(main.supportFragmentManager, ""); Screens.run(300) }
        val rv = dialog.requireView().findViewById<RecyclerView>(R.id.gift_shop_rv)
        // The shop lists two gifts before the balance label is read.
        Screens.run(5_000) { rv.adapter?.itemCount == 2 }
        // A positive balance reads "N酒币", for example 30 gives "30酒币"; 0 reads "充值".
        assertEquals(if (coins > 0) "${coins}酒币" else "充值", dialog.requireView().findViewById<TextView>(R.id.left_coins_tv).text)
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        click(rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.gift_send_tv))
        // Waits until either a gift is recorded or any toast appears, so both outcomes end the
        // wait.
        Screens.run(3_000) { server.wallet.gifts.isNotEmpty() || ShadowToast.getTextOfLatestToast() != null }
        return her to dialog
    }

    @Test
    fun sendingAGiftTakesItsPriceFromTheBalanceAndShowsTheRest() {
        // 30 coins before and 20 after, so the rose cost 10, and the dialog's label follows the
        // new balance.
        val (her, dialog) = sendRose(30)
        val sent = server.wallet.gifts.single()
        assertEquals(listOf("13800000001", her.id, "玫瑰"), listOf(sent.from.phone, sent.to, sent.gift.name))
        assertEquals(20, server.wallet.coins[sent.from.id])
        Screens.run(2_000) { dialog.requireView().findViewById<TextView>(R.id.left_coins_tv).text == "20酒币" }
        assertEquals("20酒币", dialog.requireView().findViewById<TextView>(R.id.left_coins_tv).text)
    }

    @Test
    fun aGiftDearerThanTheBalanceOffersARechargeAndSendsNothing() {
        // 5 coins are less than the rose's price: the toast says so, nothing is sent, and a
        // CoinRechargeDialog is attached next to the gift dialog.
        val (_, dialog) = sendRose(5)
        assertEquals("酒币不足", toastAfter(2_000))
        assertTrue(server.wallet.gifts.isEmpty())
        assertTrue(dialog.parentFragmentManager.fragments.any { it is CoinRechargeDialog })
    }
}
