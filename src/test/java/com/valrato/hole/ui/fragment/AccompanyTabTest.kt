/*
 * Drives the 陪陪 tab, a companion's store page, ordering with coins, reporting an order, and the
 * companion's own service controls under Robolectric against a fake server. companionAndBuyer
 * seeds one companion with a voice-chat profile and logs a buyer in holding a coin balance. order
 * opens her page and places an order through AccompanyOrderDialog. The tests then check toasts,
 * dialogs and the server's coins, orders, reports and profiles. fragments() flattens nested
 * fragment managers so dialogs shown by child fragments are found, and toasts() resets ShadowToast
 * before a tap so an earlier toast cannot satisfy a check.
 */
package com.valrato.hole.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.gson.JsonParser
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.valrato.hole.R
import com.valrato.hole.Screens
import com.valrato.hole.extend.lastClickTime
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.server.User
import com.valrato.hole.ui.activity.MainActivity
import com.valrato.hole.ui.activity.accompany.AccompanyJoinActivity
import com.valrato.hole.ui.activity.accompany.AccompanyStoreActivity
import com.valrato.hole.ui.activity.accompany.ChangePriceActivity
import com.valrato.hole.ui.activity.setting.ReportUserActivity
import com.valrato.hole.ui.dialog.AccompanyOrderDialog
import com.valrato.hole.ui.dialog.AccompanyOrderListDialog
import com.valrato.hole.ui.dialog.CoinRechargeDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The 陪陪 tab and its sign-up entry, a companion's accompany page opened from the profile page, and an order paid with coins. */
@RunWith(RobolectricTestRunner::class)
class AccompanyTabTest {
    private val server = Screens.server()

    @After
    fun stop() = server.stop()

    /** A companion who signed up for voice chat, and a logged-in buyer holding [coins]. */
    private fun companionAndBuyer(coins: Int): Pair<User, User> {
        server.users.issueToken("13800000061")
        // issueToken creates the account, which server.user then finds; the companion's token is
        // never saved, so she is not the logged-in user.
        val c = server.user("13800000061")!!
        synchronized(server) { c.profile.addProperty("nickname", "小桃"); c.profile.addProperty("gender", 2) }
        // Her profile offers voice chat with a 9-second voice clip, which the store page later
        // reads back as 9秒.
        server.accompany.update(c, JsonParser.parseString("""{"ability_type":"chat","chat_with_way":["voice"],"introduction":"爱聊天","voice_url":"${server.root}/accompany/voice.m4a","voice_sec":9}""").asJsonObject)
        // The buyer's token is saved last, so the app acts as the buyer.
        UserInfoManger.instance.saveToken(server.users.issueToken("13800000062"))
        val buyer = server.user("13800000062")!!
        // Coins are set under the server's monitor, the same lock the checks below take.
        synchronized(server) { server.accompany.coins[buyer.id] = coins }
        return c to buyer
    }

    /** Opens the companion's page as the profile page does, taps 下单, then 下单 in the dialog once its option is picked. */
    private fun order(c: User): AppCompatActivity {
        val a = Screens.launch(AccompanyStoreActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), AccompanyStoreActivity::class.java).putExtra("userId", c.id))
        Screens.run(5_000) { "小桃" in Screens.texts(a) }
        assertTrue(Screens.describe(a), Screens.texts(a).containsAll(listOf("小桃", "爱聊天", "语音", "下单")))
        lastClickTime = 0
        a.findViewById<View>(R.id.tv_order).performClick()
        var dialog: AccompanyOrderDialog? = null
        // The dialog is captured inside the wait; it counts only once an option is picked, so the
        // inner 下单 orders that option.
        Screens.run(5_000) { dialog = fragments(a.supportFragmentManager).filterIsInstance<AccompanyOrderDialog>().firstOrNull { it.currentOption != null }; dialog != null }
        lastClickTime = 0
        dialog!!.requireView().findViewById<View>(R.id.tv_order).performClick()
        return a
    }

    /**
     * Each fragment followed by all of its child fragments, depth first.
     */
    private fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    private fun click(v: View) { lastClickTime = 0; v.performClick() }
    private fun click(a: Activity, id: Int) = click(a.findViewById<View>(id))
    /** Whether [tap] is answered by the toast [text] (other screens may toast meanwhile). */
    private fun toasts(text: String, tap: () -> Unit): Boolean { ShadowToast.reset(); tap(); Screens.run(5_000) { ShadowToast.showedToast(text) }; return ShadowToast.showedToast(text) }
    /** Taps [entry] of the action sheet the page shows. */
    private fun sheet(entry: String) = click(Screens.found(ShadowDialog.getLatestDialog().window!!.decorView, entry).single())

    /** The gallery hands back a picked picture, as the picture selector does. */
    private fun pick(a: Activity, slot: Int) {
        // A four-byte file in the cache dir is handed back as the picked picture.
        val file = File(a.cacheDir, "evidence.png").apply { writeBytes(byteArrayOf(5, 6, 7, 8)) }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        click(a, slot)
        // The selector's listener is set only once the tap opens it.
        Screens.run(10_000) { PictureSelectionConfig.listener != null }
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { fileName = file.name; path = file.path; androidQToPath = file.path; compressPath = file.path }))
    }

    @Test
    fun theAccompanyTabListsTheCompanionsAndItsJoinEntryOpensTheSignUpAndARecreatedHomeShowsOneTab() {
        companionAndBuyer(0)
        // Built by a controller so the home screen can be recreated later.
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = home.get()
        lastClickTime = 0
        main.findViewById<View>(R.id.tab_accompany).performClick()
        Screens.run(10_000) { "小桃" in Screens.texts(main) }
        assertTrue(Screens.describe(main), Screens.texts(main).containsAll(listOf("小桃", "爱聊天")))
        lastClickTime = 0
        main.findViewById<View>(R.id.iv_join).performClick()
        val join = Screens.next() as AccompanyJoinActivity
        Screens.run(5_000) { "去入驻" in Screens.texts(join) }
        assertTrue(Screens.describe(join), Screens.texts(join).containsAll(listOf("陪你聊天，陪你开心", "陪你玩游戏", "去入驻")))
        // recreated on 陪陪 (a rotation): one tab shows, the one the bar marks
        home.recreate()
        Screens.run(1_000)
        val again = home.get()
        // Tab fragments are tagged main_tab_<n>; only those not hidden are collected.
        val shown = again.supportFragmentManager.fragments.filter { it.tag?.startsWith("main_tab_") == true && !it.isHidden }.map { it.tag }
        home.pause().stop().destroy()
        assertEquals(listOf("main_tab_0"), shown)
        // The bar's text colour must be colorPrimary, the colour that marks the tab.
        assertEquals(again.getColor(R.color.colorPrimary), again.findViewById<TextView>(R.id.tab_bar).currentTextColor)
    }

    @Test
    fun afterACompanionsPageIsOpenedAndClosedTheAccompanyTabReloadsOnItsNextTap() {
        val (c, _) = companionAndBuyer(0)
        val main = Screens.launch(MainActivity::class.java)
        click(main, R.id.tab_accompany)
        Screens.run(10_000) { "爱聊天" in Screens.texts(main) }
        // her page, opened as the profile page does, closed by its back button and ended as Android ends it
        val store = Robolectric.buildActivity(AccompanyStoreActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), AccompanyStoreActivity::class.java).putExtra("userId", c.id)).setup()
        Screens.run(5_000) { "小桃" in Screens.texts(store.get()) }
        click(store.get(), R.id.back_btn_bg)
        Screens.run(5_000) { store.get().isFinishing }
        store.pause().stop().destroy()
        // The update carries the single existing profile's id and a new introduction, which the
        // tab must show after its next tap.
        server.accompany.update(c, JsonParser.parseString("""{"user_profile_id":${server.accompany.profiles.single().id},"ability_type":"chat","chat_with_way":["voice"],"introduction":"爱唱歌"}""").asJsonObject)
        click(main, R.id.tab_accompany)
        Screens.run(10_000) { "爱唱歌" in Screens.texts(main) }
        assertTrue(Screens.describe(main), "爱唱歌" in Screens.texts(main))
    }

    @Test
    fun theCompanionsPageShowsHerAndAnOrderIsKeptAndPaidWithCoins() {
        val (c, buyer) = companionAndBuyer(50)
        order(c)
        Screens.run(5_000) { ShadowToast.showedToast("下单成功") }
        assertTrue(ShadowToast.showedToast("下单成功"))
        synchronized(server) {
            // 50 coins less the 20-coin price of 30 minutes of voice leaves 30, and one order
            // links buyer to companion.
            assertEquals(30, server.accompany.coins[buyer.id])
            assertEquals(listOf(buyer to c), server.accompany.orders.map { it.buyer to it.profile.owner })
        }
    }

    @Test
    fun tooFewCoinsOpenTheRechargeDialogAndKeepNoOrder() {
        // 10 coins are below the 20-coin price, so the order is refused.
        val (c, buyer) = companionAndBuyer(10)
        val a = order(c)
        Screens.run(5_000) { fragments(a.supportFragmentManager).any { it is CoinRechargeDialog } }
        assertTrue(ShadowToast.showedToast(a.getString(R.string.chat_1v1_wine_coins_not_enough)))
        assertTrue(fragments(a.supportFragmentManager).any { it is CoinRechargeDialog })
        synchronized(server) {
            // The balance is untouched and no order is kept.
            assertEquals(10, server.accompany.coins[buyer.id])
            assertTrue(server.accompany.orders.isEmpty())
        }
    }

    @Test
    fun aCompanionIsReportedOnAnOrderPickedFromTheOrdersWithHerAndSheClosesSeesHerPricesAndDeletesHerService() {
        val (c, buyer) = companionAndBuyer(50)
        val store = order(c)
        Screens.run(5_000) { ShadowToast.showedToast("下单成功") }
        // The voice clip's toast names her and the 9-second length from her profile.
        assertTrue(toasts("小桃的声音，9秒") { click(store, R.id.ly_voice) })
        click(store, R.id.more_btn_bg)
        sheet("举报")
        val report = Screens.next(cls = ReportUserActivity::class.java) as ReportUserActivity
        click(report, R.id.tv_accompany_order)
        val orders = { fragments(report.supportFragmentManager).firstOrNull { it is AccompanyOrderListDialog }?.view }
        // Her order list must show the order just placed exactly once.
        Screens.run(5_000) { Screens.found(orders(), "语音 30分钟 20酒币").isNotEmpty() }
        assertEquals(1, Screens.found(orders(), "语音 30分钟 20酒币").size)
        click(orders()!!.findViewById(R.id.tv_done))
        report.findViewById<TextView>(R.id.input_report_et).text = "色情服务"
        pick(report, R.id.report_pic_layout_one)
        click(report, R.id.submit_btn)
        Screens.run(10_000) { report.isFinishing }
        // The report is kept on the order: by the buyer, against the companion, with the typed
        // text.
        assertEquals(listOf(buyer.id, c.id, "色情服务"), server.accompany.orders.single().report!!.let { listOf(it.by, it.userId, it.text) })

        // she, on her own page: 关闭服务, 开启服务, her prices on 调整价格, then 删除
        UserInfoManger.instance.saveToken(server.users.issueToken(c.phone))
        Screens.launch(MainActivity::class.java)
        // Her token is saved and the main screen waits for her profile, so her store page opens as
        // her own.
        Screens.run(10_000) { UserInfoManger.instance.userInfo?.id == c.id }
        val own = Screens.launch(AccompanyStoreActivity::class.java, Intent(RuntimeEnvironment.getApplication(), AccompanyStoreActivity::class.java).putExtra("userId", c.id))
        Screens.run(5_000) { "关闭服务" in Screens.texts(own) }
        // The same tv_order button toggles her service: closed becomes 1 on the server and, after
        // a second tap, -1.
        assertTrue(toasts("服务已关闭") { click(own, R.id.tv_order) })
        assertEquals(1, server.accompany.profiles.single().closed)
        assertTrue(toasts("服务已开启") { click(own, R.id.tv_order) })
        assertEquals(-1, server.accompany.profiles.single().closed)
        click(own, R.id.more_btn_bg)
        sheet("调整价格")
        val prices = Screens.next(cls = ChangePriceActivity::class.java)!!
        Screens.run(5_000) { "陪你聊天，陪你开心" in Screens.texts(prices) }
        click(prices, R.id.root_layout)
        // Tapping the price entry opens a dialog showing her voice price.
        Screens.run(5_000) { Screens.found(ShadowDialog.getLatestDialog()?.window?.decorView, "语音：20酒币/30分钟").isNotEmpty() }
        assertEquals(1, Screens.found(ShadowDialog.getLatestDialog().window!!.decorView, "语音：20酒币/30分钟").size)
        click(own, R.id.more_btn_bg)
        // Deleting removes her only profile from the server.
        assertTrue(toasts("删除成功") { sheet("删除") })
        assertTrue(server.accompany.profiles.isEmpty())
    }
}
