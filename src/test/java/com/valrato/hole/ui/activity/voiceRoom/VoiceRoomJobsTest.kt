package com.valrato.hole.ui.activity.voiceRoom

import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.IMServer
import com.tencent.imsdk.v2.V2TIMManager
import com.valrato.hole.R
import com.valrato.hole.Screens
import com.valrato.hole.extend.lastClickTime
import com.valrato.hole.manger.PonyIMManger
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.server.Rooms
import com.valrato.hole.server.User
import com.valrato.hole.ui.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** Jobs 32-34 (entering a voice room, opening/editing one, seats and members) and 56 (share). */
@RunWith(RobolectricTestRunner::class)
class VoiceRoomJobsTest {
    private val server = Screens.server()

    @After
    fun stop() {
        server.stop()
        IMServer.reset()
    }

    private fun user(phone: String, nick: String): User = server.users.run { issueToken(phone); byPhone(phone)!! }.apply {
        registerComplete = 1
        profile.addProperty("nickname", nick)
    }

    /** The owner's app made the room's IM group when it opened the room. */
    private fun ownerGroup(owner: User, room: Rooms.Room) {
        V2TIMManager.getInstance().login("hole_${owner.id}", "sig", null)
        V2TIMManager.getInstance().createGroup("AVChatRoom", room.id.toString(), room.id.toString(), null)
        Screens.run(100)
    }

    /** [me] logged in as the splash leaves them, the room list where the party tab would be, a tap on its first room. */
    private fun enterFromList(me: User, name: String): MainActivity {
        UserInfoManger.instance.saveToken(server.users.issueToken(me.phone))
        PonyIMManger.instance.loginIM()
        val main = Screens.launch(MainActivity::class.java)
        val fm = main.supportFragmentManager
        fm.beginTransaction().hide(fm.findFragmentByTag("main_tab_0")!!).add(R.id.main_container, newVoiceRoomListFragment("chat")).commitNow()
        Screens.run(5_000) { name in Screens.texts(main) }
        lastClickTime = 0
        main.findViewById<RecyclerView>(R.id.rvRecycle).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        return main
    }

    private fun <T> locked(f: () -> T) = synchronized(server) { f() }

    @Test
    fun enteringARoomFromTheListShowsItAndBackLeavesIt() {
        val owner = user("13800000301", "房主小王")
        val room = server.rooms.open(owner, "周末夜聊", "chat", "闲聊").apply { notice = "欢迎新朋友" }
        ownerGroup(owner, room)
        val me = user("13800000302", "路人甲")
        enterFromList(me, "周末夜聊")
        val chat = Screens.next() as VoiceRoomChatActivity
        Screens.run(5_000) { "周末夜聊" in Screens.texts(chat) }
        assertTrue(Screens.describe(chat), Screens.texts(chat).containsAll(listOf("周末夜聊", "欢迎新朋友", "在线 2", "1号麦")))
        assertEquals(setOf(owner.id, me.id), locked { room.online.toSet() })
        chat.onBackPressed()
        Screens.run(5_000) { chat.isFinishing }
        assertEquals(setOf(owner.id), locked { room.online.toSet() })
    }

    @Test
    fun aKickedUserIsToldAndStaysOnTheList() {
        val room = server.rooms.open(user("13800000303", "房主"), "深夜K歌", "chat")
        val me = user("13800000304", "路人乙")
        locked { room.kicked += me.id }
        enterFromList(me, "深夜K歌")
        Screens.run(5_000) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("你已被踢出该房间", ShadowToast.getTextOfLatestToast())
        assertEquals(null, org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
