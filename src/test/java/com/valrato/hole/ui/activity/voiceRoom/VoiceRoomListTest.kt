package com.valrato.hole.ui.activity.voiceRoom

import com.jeremyliao.liveeventbus.LiveEventBus
import com.valrato.hole.R
import com.valrato.hole.Screens
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 17, the voice-room list. Nothing in the app hosts it (its party tab is missing), so it is put where MainActivity
 * puts its tabs, in place of the bar tab.
 */
@RunWith(RobolectricTestRunner::class)
class VoiceRoomListTest {
    private val server = Screens.server()

    @After
    fun stop() = server.stop()

    private fun owner(phone: String, nick: String) = server.users.run { issueToken(phone); byPhone(phone)!! }.apply { profile.addProperty("nickname", nick) }

    private fun openList(type: String): MainActivity {
        UserInfoManger.instance.saveToken(server.users.issueToken("13800000201"))
        val main = Screens.launch(MainActivity::class.java)
        val fm = main.supportFragmentManager
        fm.beginTransaction().hide(fm.findFragmentByTag("main_tab_0")!!).add(R.id.main_container, newVoiceRoomListFragment(type)).commitNow()
        return main
    }

    @Test
    fun theRoomsOfTheCategoryShowAndATabClickRefreshesThem() {
        server.rooms.open(owner("13800000202", "主持人阿白"), "周末夜聊", "chat", "闲聊")
        server.rooms.open(owner("13800000203", "麦霸"), "深夜K歌", "sing")
        val main = openList("chat")
        Screens.run(5_000) { "周末夜聊" in Screens.texts(main) }
        val texts = Screens.texts(main)
        assertTrue(Screens.describe(main), texts.containsAll(listOf("周末夜聊", "主持人阿白", "闲聊", "1")) && "深夜K歌" !in texts)

        server.rooms.open(owner("13800000204", "小鹿"), "晚安电台", "chat")
        LiveEventBus.get("tab_click_refresh_voice_room_list", Boolean::class.java).post(true)
        Screens.run(5_000) { "晚安电台" in Screens.texts(main) }
        assertTrue(Screens.describe(main), Screens.texts(main).containsAll(listOf("周末夜聊", "晚安电台", "小鹿")))
    }

    @Test
    fun aCategoryWithoutRoomsShowsTheEmptyView() {
        val main = openList("sing")
        Screens.run(5_000) { "暂无派对\n晚上9点时会热闹一些哦" in Screens.texts(main) }
        assertTrue(Screens.describe(main), "暂无派对\n晚上9点时会热闹一些哦" in Screens.texts(main))
    }
}
