package com.valrato.hole.ui.fragment

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.gson.JsonParser
import com.valrato.hole.R
import com.valrato.hole.Screens
import com.valrato.hole.extend.lastClickTime
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.server.User
import com.valrato.hole.ui.activity.MainActivity
import com.valrato.hole.ui.activity.accompany.AccompanyJoinActivity
import com.valrato.hole.ui.activity.accompany.AccompanyStoreActivity
import com.valrato.hole.ui.dialog.AccompanyOrderDialog
import com.valrato.hole.ui.dialog.CoinRechargeDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** Job 16: the 陪陪 tab and its sign-up entry, a companion's accompany page opened from the profile page, and an order paid with coins. */
@RunWith(RobolectricTestRunner::class)
class AccompanyTabTest {
    private val server = Screens.server()

    @After
    fun stop() = server.stop()

    /** A companion who signed up for voice chat, and a logged-in buyer holding [coins]. */
    private fun companionAndBuyer(coins: Int): Pair<User, User> {
        server.users.issueToken("13800000061")
        val c = server.user("13800000061")!!
        synchronized(server) { c.profile.addProperty("nickname", "小桃"); c.profile.addProperty("gender", 2) }
        server.accompany.update(c, JsonParser.parseString("""{"ability_type":"chat","chat_with_way":["voice"],"introduction":"爱聊天","voice_url":"${server.root}/accompany/voice.m4a","voice_sec":9}""").asJsonObject)
        UserInfoManger.instance.saveToken(server.users.issueToken("13800000062"))
        val buyer = server.user("13800000062")!!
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
        Screens.run(5_000) { dialog = fragments(a.supportFragmentManager).filterIsInstance<AccompanyOrderDialog>().firstOrNull { it.currentOption != null }; dialog != null }
        lastClickTime = 0
        dialog!!.requireView().findViewById<View>(R.id.tv_order).performClick()
        return a
    }

    private fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    @Test
    fun theAccompanyTabListsTheCompanionsAndItsJoinEntryOpensTheSignUp() {
        companionAndBuyer(0)
        val main = Screens.launch(MainActivity::class.java)
        lastClickTime = 0
        main.findViewById<View>(R.id.tab_accompany).performClick()
        Screens.run(10_000) { "小桃" in Screens.texts(main) }
        assertTrue(Screens.describe(main), Screens.texts(main).containsAll(listOf("小桃", "爱聊天")))
        lastClickTime = 0
        main.findViewById<View>(R.id.iv_join).performClick()
        val join = Screens.next() as AccompanyJoinActivity
        Screens.run(5_000) { "去入驻" in Screens.texts(join) }
        assertTrue(Screens.describe(join), Screens.texts(join).containsAll(listOf("陪你聊天，陪你开心", "陪你玩游戏", "去入驻")))
    }

    @Test
    fun theCompanionsPageShowsHerAndAnOrderIsKeptAndPaidWithCoins() {
        val (c, buyer) = companionAndBuyer(50)
        order(c)
        Screens.run(5_000) { ShadowToast.showedToast("下单成功") }
        assertTrue(ShadowToast.showedToast("下单成功"))
        synchronized(server) {
            assertEquals(30, server.accompany.coins[buyer.id])
            assertEquals(listOf(buyer to c), server.accompany.orders.map { it.buyer to it.profile.owner })
        }
    }

    @Test
    fun tooFewCoinsOpenTheRechargeDialogAndKeepNoOrder() {
        val (c, buyer) = companionAndBuyer(10)
        val a = order(c)
        Screens.run(5_000) { fragments(a.supportFragmentManager).any { it is CoinRechargeDialog } }
        assertTrue(ShadowToast.showedToast(a.getString(R.string.chat_1v1_wine_coins_not_enough)))
        assertTrue(fragments(a.supportFragmentManager).any { it is CoinRechargeDialog })
        synchronized(server) {
            assertEquals(10, server.accompany.coins[buyer.id])
            assertTrue(server.accompany.orders.isEmpty())
        }
    }
}
