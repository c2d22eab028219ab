/*
 * Shared helpers and tests for the party tab's room list. textsOf gathers the visible texts of a
 * view tree. openRoomTab taps the party tab, then a category tab, and returns the resumed page for
 * that category. VoiceRoomListTest seeds rooms on a fake server, opens the main screen as a
 * logged-in user and checks which rooms each category's page shows, including the empty view. Both
 * helpers are internal, so VoiceRoomJobsTest reuses them to reach a room.
 */
package com.valrato.hole.ui.activity.voiceRoom

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.valrato.hole.R
import com.valrato.hole.Screens
import com.valrato.hole.extend.lastClickTime
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The texts shown in [v]. */
internal fun textsOf(v: View): List<String> = if (v.visibility != View.VISIBLE) emptyList()
    else listOfNotNull((v as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }) +
        ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { textsOf(g.getChildAt(it)) } } ?: emptyList())

/** A tap on the party tab, then on the category [name]: its page of rooms (of [type]) once it shows. */
internal fun openRoomTab(main: MainActivity, name: String, type: String): VoiceRoomListFragment {
    // Zeroed so the tab tap passes the app's last-click check.
    lastClickTime = 0
    main.findViewById<View>(R.id.tab_party).performClick()
    // The party tab's fragment is tagged main_tab_5; its view exists only once the tab is shown.
    Screens.run(5_000) { main.supportFragmentManager.findFragmentByTag("main_tab_5")?.view != null }
    val tab = main.supportFragmentManager.findFragmentByTag("main_tab_5")!!
    val tabs = tab.requireView().findViewById<TabLayout>(R.id.tab_layout)
    // Re-reads the tabs on every call, since the category tabs arrive from the server after the
    // party tab shows.
    val category = { (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.firstOrNull { it.text.toString() == name } }
    Screens.run(5_000) { category() != null }
    category()!!.view.performClick()
    // Several list pages can exist at once; the wanted one is resumed and carries [type] as its
    // voice_room_list_type_key argument.
    val page = { tab.childFragmentManager.fragments.filterIsInstance<VoiceRoomListFragment>()
        .firstOrNull { it.isResumed && it.requireArguments().getString("voice_room_list_type_key") == type } }
    Screens.run(5_000) { page() != null }
    return page()!!
}

/** The voice-room list: the party tab has a page per category of the server. */
@RunWith(RobolectricTestRunner::class)
class VoiceRoomListTest {
    private val server = Screens.server()

    @After
    fun stop() = server.stop()

    /**
     * The token is issued so that byPhone finds the account; the nickname is what the room rows
     * show as the owner.
     */
    private fun owner(phone: String, nick: String) = server.users.run { issueToken(phone); byPhone(phone)!! }.apply { profile.addProperty("nickname", nick) }

    private fun openMain(): MainActivity {
        // All list tests browse as the same logged-in user, who owns no room.
        UserInfoManger.instance.saveToken(server.users.issueToken("13800000201"))
        return Screens.launch(MainActivity::class.java)
    }

    @Test
    fun theTabListsTheRoomsOfEachCategoryAndATapOnItRefreshesThem() {
        server.rooms.open(owner("13800000202", "主持人阿白"), "周末夜聊", "chat", "闲聊")
        // A room in a second category, which must not appear on the 闲聊 page.
        server.rooms.open(owner("13800000203", "麦霸"), "深夜K歌", "sing")
        val main = openMain()
        val page = openRoomTab(main, "闲聊", "chat")
        Screens.run(5_000) { "周末夜聊" in textsOf(page.requireView()) }
        val texts = textsOf(page.requireView())
        // The row shows the room name, the owner's nickname, the tag and 1.
        assertTrue(Screens.describe(main), texts.containsAll(listOf("周末夜聊", "主持人阿白", "闲聊", "1")) && "深夜K歌" !in texts)
        assertTrue(Screens.describe(main), Screens.texts(main).containsAll(listOf("热门", "交友", "唱歌", "闲聊")))

        // A room opened after the page loaded appears only once the party tab is tapped again.
        server.rooms.open(owner("13800000204", "小鹿"), "晚安电台", "chat")
        lastClickTime = 0
        main.findViewById<View>(R.id.tab_party).performClick()
        Screens.run(5_000) { "晚安电台" in textsOf(page.requireView()) }
        assertTrue(Screens.describe(main), textsOf(page.requireView()).containsAll(listOf("周末夜聊", "晚安电台", "小鹿")))
    }

    @Test
    fun aCategoryWithoutRoomsShowsTheEmptyView() {
        val page = openRoomTab(openMain(), "唱歌", "sing")
        // The empty view's text holds a newline, so both lines must match as one string.
        Screens.run(5_000) { "暂无派对\n晚上9点时会热闹一些哦" in textsOf(page.requireView()) }
        assertTrue(textsOf(page.requireView()).toString(), "暂无派对\n晚上9点时会热闹一些哦" in textsOf(page.requireView()))
    }
}
