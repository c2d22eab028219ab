/*
 * Drives MainActivity's bar tab under Robolectric against the in-process server from
 * Screens.server() and the static IMServer message store. Each test seeds users on the server
 * first. openBarTab then logs one user in and taps the tab. matchText puts that user into the
 * server's text queue and checks the countdown panel. The tests read server.bars only under the
 * server's lock, and @After stops the server and clears IMServer so that no users, messages or
 * login reach the next test.
 */
package com.valrato.hole.ui.fragment

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.IMServer
import com.valrato.hole.R
import com.valrato.hole.Screens
import com.valrato.hole.extend.lastClickTime
import com.valrato.hole.manger.PonyIMManger
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.server.User
import com.valrato.hole.ui.activity.MainActivity
import com.valrato.hole.ui.activity.bar.BarChatActivity
import com.valrato.hole.ui.activity.setting.UserIdVerifyActivity
import org.robolectric.shadows.ShadowToast
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The bar tab: online users and games from the server, the 1v1 match queue, a pair announced over IM. */
@RunWith(RobolectricTestRunner::class)
class BarTabTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own server and its own
     * seeded users.
     */
    private val server = Screens.server()

    @After
    fun stop() {
        server.stop()
        // IMServer keeps its conversations, groups and logged-in user in static fields. Without
        // this reset they would carry into the next test.
        IMServer.reset()
    }

    /**
     * byPhone is asserted non-null right after issueToken, so a user must exist for the phone once
     * a token is issued. The fields set here give a completed registration whose actions end with
     * to_foreground.
     */
    private fun user(phone: String, nick: String): User = server.users.run { issueToken(phone); byPhone(phone)!! }.apply {
        registerComplete = 1
        profile.addProperty("nickname", nick)
        profile.addProperty("gender", 2)
        profile.addProperty("birthday", "1998-05-01")
        profile.addProperty("avatar", "${server.root}/avatar/$id.png")
        actions += "to_foreground"
    }

    /**
     * lastClickTime is zeroed before every tap, as the other tab tests do before theirs.
     */
    private fun click(main: MainActivity, id: Int) = main.findViewById<View>(id).let { lastClickTime = 0; it.performClick() }
    /**
     * Copies the match queue as (phone, type) pairs while holding the server's lock, so the copy
     * is not taken mid-change by another holder of that lock.
     */
    private fun queue() = synchronized(server) { server.bars.queue.map { it.user.phone to it.type } }

    /** The user logged in as the splash leaves them (token saved, IM logged in), on the bar tab after tapping it. */
    private fun openBarTab(): MainActivity {
        user("13800000101", "阿杰")
        UserInfoManger.instance.saveToken(server.users.issueToken("13800000101"))
        PonyIMManger.instance.loginIM()
        val main = Screens.launch(MainActivity::class.java)
        click(main, R.id.tab_bar)
        // The 文字速配 label appearing is the sign that the tab's game list has loaded from the
        // server.
        Screens.run(20_000) { "文字速配" in Screens.texts(main) }
        return main
    }

    private fun matchText(main: MainActivity) {
        click(main, R.id.match_game_2)
        // The test waits for the join to reach the server before asserting the exact queue: a
        // single text entry for the logged-in user.
        Screens.run(20_000) { queue().isNotEmpty() }
        assertEquals(listOf("13800000101" to "text"), queue())
        val countdown = main.findViewById<TextView>(R.id.meet_time_down_tv)
        Screens.run(3_000) { countdown.text.isNotEmpty() }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.quick_meet_ly).visibility)
        assertTrue(countdown.text.toString(), countdown.text.startsWith("正在为你匹配文字速配"))
        // the strip's middle cell is the full-size one, its neighbours smaller, however the avatars repeat
        val strip = main.findViewById<RecyclerView>(R.id.rv_list)
        // The holder at position 4 has to be laid out before positions 2 to 4 can be read. The
        // expected alphas 0.8, 1 and 0.8 put the full-size cell at position 3.
        Screens.run(3_000) { strip.findViewHolderForAdapterPosition(4) != null }
        assertEquals(listOf(0.8f, 1f, 0.8f), (2..4).map { strip.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.iv_avatar).alpha })
    }

    @Test
    fun onlineUsersAndGamesShowAndASecondMatcherOpensTheBarChat() {
        val other = user("13800000102", "小美")
        user("13800000104", "小林")
        // Adding to_background after the helper's to_foreground leaves this user offline, so their
        // nickname must be missing from the tab.
        user("13800000103", "离线的人").actions += "to_background"
        val main = openBarTab()
        Screens.run(3_000) { "小美" in Screens.texts(main) }
        val texts = Screens.texts(main)
        assertTrue(Screens.describe(main), texts.containsAll(listOf("小美", "语音速配", "文字速配")) && "离线的人" !in texts)

        matchText(main)
        // A second text matcher joins from the server side, so the logged-in user, who is already
        // queued, gets a partner.
        server.bars.match(other, "text", listOf(-1, -1))
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var chat: Intent? = null
        // Drains every started activity until it finds a BarChatActivity intent, because other
        // activities may have been started before it.
        Screens.run(5_000) { generateSequence { app.nextStartedActivity }.firstOrNull { it.component?.className == BarChatActivity::class.java.name }?.also { chat = it } != null }
        assertEquals(other.id.toInt(), chat?.getIntExtra("chat_uid", 0))
        assertEquals(View.GONE, main.findViewById<View>(R.id.quick_meet_ly).visibility)
        // Once the pair forms, the queue is empty and exactly one chat exists, with the logged-in
        // user as its b side.
        assertTrue(queue().isEmpty() && server.bars.chats.single().b.phone == "13800000101")
    }

    @Test
    fun thePairsChattingShowInTheStrip() {
        val (a, b) = user("13800000102", "小美") to user("13800000103", "小林")
        // Two users matched from the server side before the app opens make one chatting pair, so
        // the strip should read 1对男女在畅聊.
        server.bars.match(a, "text", listOf(-1, -1))
        server.bars.match(b, "text", listOf(-1, -1))
        val main = openBarTab()
        Screens.run(5_000) { "1对男女在畅聊" in Screens.texts(main) }
        assertTrue(Screens.describe(main), "1对男女在畅聊" in Screens.texts(main))
    }

    @Test
    fun anUnverifiedMatcherIsSentToTheRealNameCheck() {
        // The user from openBarTab has no real-name verification, so tapping the match button
        // should lead to UserIdVerifyActivity and a toast, not the queue.
        val main = openBarTab()
        click(main, R.id.match_game_2)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var verify: Intent? = null
        Screens.run(5_000) { generateSequence { app.nextStartedActivity }.firstOrNull { it.component?.className == UserIdVerifyActivity::class.java.name }?.also { verify = it } != null }
        assertTrue(verify != null)
        assertTrue(ShadowToast.showedToast("您还未实名认证"))
    }

    @Test
    fun withNobodyElseOnlineAMatchShowsItsCountdownAndCancellingLeavesTheQueue() {
        val main = openBarTab()
        matchText(main)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.quick_meet_cancel_tv).visibility)
        // Cancelling should take the user out of the server queue and hide the countdown panel.
        // The test waits for both before asserting.
        click(main, R.id.quick_meet_cancel_tv)
        Screens.run(5_000) { queue().isEmpty() && main.findViewById<View>(R.id.quick_meet_ly).visibility == View.GONE }
        assertTrue(queue().isEmpty())
        assertEquals(View.GONE, main.findViewById<View>(R.id.quick_meet_ly).visibility)
    }
}
