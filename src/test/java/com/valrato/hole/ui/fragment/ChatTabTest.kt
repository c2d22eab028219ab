/*
 * Drives MainActivity's chat tab against the in-process server and the static IMServer.
 * openChatTab seeds a VIP friend with a reply to one of the user's bottles and marks that friend
 * as a close friend. It then logs the user in to the app and to IM before launching, and taps the
 * tab. The other helpers find rows, read their text and watch for started activities. The tests
 * cover IM conversation rows, the replies page and its edit mode, and the hi action. State the
 * server changes is read under its lock, and both the server and IMServer are cleared after each
 * test.
 */
package com.valrato.hole.ui.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.IMServer
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuikit.tuiconversation.ui.view.ConversationLayout
import com.valrato.hole.R
import com.valrato.hole.Screens
import com.valrato.hole.extend.lastClickTime
import com.valrato.hole.manger.PonyIMManger
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.server.User
import com.valrato.hole.ui.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The chat tab: IM conversations with the VIP details the server holds, replies to the user's bottles, close friends. */
@RunWith(RobolectricTestRunner::class)
class ChatTabTest {
    private val server = Screens.server()
    /**
     * Both users are set only by openChatTab, so every test must call it before reading them.
     */
    private lateinit var me: User
    private lateinit var friend: User

    @After
    fun stop() {
        server.stop()
        IMServer.reset()
    }

    /** A user with a reply of a VIP friend to one of their bottles, logged in (and to IM) as the splash does, on the chat tab. */
    private fun openChatTab(): Activity {
        // The friend needs a token before server.user can find them. The nickname and vip_kind are
        // set before toIm, so whatever toIm hands to IM already carries them.
        server.users.issueToken("13800000002")
        friend = server.user("13800000002")!!.apply { profile.addProperty("nickname", "小雨"); profile.addProperty("vip_kind", 1) }
        server.users.toIm(friend)
        UserInfoManger.instance.saveToken(server.users.issueToken("13800000001"))
        me = server.user("13800000001")!!
        // One reply from the friend to bottle 7 gives the replies page a single row with an unread
        // count of 1.
        server.chats.reply(me, friend, 7, "我也喜欢海")
        server.chats.closeFriends[me.id] = mutableSetOf(friend.id)
        // IM is logged in before the activity launches, matching the state the app's start-up
        // leaves.
        PonyIMManger.instance.loginIM()
        val main = Screens.launch(MainActivity::class.java)
        lastClickTime = 0
        main.findViewById<View>(R.id.tab_chat).performClick()
        // The conversation layout exists only once the chat tab's content is built.
        Screens.run(5_000) { main.findViewById<View>(R.id.conversation_layout) != null }
        return main
    }

    /** The 新回应 page, once the reply shows. */
    private fun replies(main: Activity): RecyclerView {
        lastClickTime = 0
        main.findViewById<View>(R.id.ly_new_chat).performClick()
        // Opening the replies page is finished once the reply text shows. The list is returned for
        // the caller to read rows from.
        Screens.run(5_000) { "我也喜欢海" in Screens.texts(main) }
        return main.findViewById(R.id.rv_new_reply)
    }

    /**
     * Waits up to 20 s for the list to have a child, then returns the first child.
     */
    private fun row(list: RecyclerView) = Screens.run(20_000) { list.childCount > 0 }.let { list.getChildAt(0) }
    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()
    /**
     * Returns the next activity started within 3 s, or null. Tests use the null to show that no
     * chat was opened.
     */
    private fun started(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).let { app ->
        var intent: Intent? = null
        Screens.run(3_000) { app.nextStartedActivity?.also { intent = it } != null }
        intent
    }

    @Test
    fun aMessageFromAnotherUserIsARowWithItsUnreadCountAndTappingTheReplyMarksItReadAndOpensTheChat() {
        val main = openChatTab()
        // Sends as the friend to the logged-in user. IMServer stores the message with one unread
        // and delivers it to the app's listeners.
        IMServer.send("hole_${friend.id}", V2TIMManager.getMessageManager().createTextMessage("在吗"), "hole_${me.id}", null, false)
        val chat = row(main.findViewById<ConversationLayout>(R.id.conversation_layout).conversationList)
        // The VIP tag is waited for separately, because the row can show before the server's VIP
        // details reach it.
        Screens.run(5_000) { chat.findViewById<View>(R.id.conversation_vip_tag).visibility == View.VISIBLE }
        assertEquals(listOf("小雨", "在吗", "1"), listOf(R.id.conversation_title, R.id.conversation_last_msg, R.id.conversation_unread).map { text(chat, it) })
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(chat.findViewById<View>(R.id.conversation_vip_tag).visibility, main.findViewById<View>(R.id.ly_empty).visibility))
        assertEquals("小雨", text(row(main.findViewById(R.id.rvRecycle)), R.id.tv_title))

        val reply = row(replies(main))
        assertEquals(listOf("小雨", "1"), listOf(text(reply, R.id.conversation_title), text(reply, R.id.conversation_unread)))
        reply.performClick()
        val opened = started()!!
        assertEquals("MyC2CChatActivity", opened.component?.shortClassName?.substringAfterLast('.'))
        assertEquals("hole_${friend.id}", opened.getStringExtra("chatId"))
        // The opened chat carries the server's id for the single reply, and opening it marks that
        // reply read on the server.
        assertEquals(server.chats.replies.single().id, opened.getIntExtra("bottle_reply_id", 0))
        assertEquals(0, server.chats.replies.single().unread)
    }

    @Test
    fun tappingAReplyDeletedMeanwhileShowsTheServersMessageAndOpensNoChat() {
        val main = openChatTab()
        val list = replies(main)
        // The replies are deleted on the server after the list has shown, so the tap hits a reply
        // the server no longer has.
        synchronized(server) { server.chats.replies.clear() }
        row(list).performClick()
        Screens.run(5_000) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("该回应已删除", ShadowToast.getTextOfLatestToast()?.toString())
        assertNull(started())
    }

    @Test
    fun theTabShowsChatsOrRepliesAndItsEditModeDeletesThePickedReplies() {
        val main = openChatTab()
        val pages = listOf(R.id.conversation_layout, R.id.rv_new_reply)
        assertEquals(listOf(View.VISIBLE, View.GONE), pages.map { main.findViewById<View>(it).visibility })
        val list = replies(main)
        assertEquals(listOf(View.GONE, View.VISIBLE), pages.map { main.findViewById<View>(it).visibility })
        assertFalse("你还没有收到新回应" in Screens.texts(main))

        lastClickTime = 0
        main.findViewById<View>(R.id.tv_multi_check).performClick()
        // Edit mode is on once the row's checkbox shows. The following tap picks the row instead
        // of opening the chat.
        Screens.run(3_000) { row(list).findViewById<View>(R.id.select_checkbox).visibility == View.VISIBLE }
        row(list).performClick()
        lastClickTime = 0
        main.findViewById<View>(R.id.tv_editing_delete).performClick()
        Screens.run(5_000) { list.childCount == 0 }
        // The picked reply is gone both on the server and from the list, and no chat was opened
        // along the way.
        assertEquals(listOf(0, 0), listOf(synchronized(server) { server.chats.replies.size }, list.childCount))
        assertNull(started())
    }

    @Test
    fun sayingHiOnACloseFriendsRowSendsThemTheServersHiGif() {
        val main = openChatTab()
        lastClickTime = 0
        row(main.findViewById(R.id.rvRecycle)).findViewById<View>(R.id.invite_ly).performClick()
        Screens.run(8_000) { synchronized(server) { server.chats.hiActions.isNotEmpty() } }
        // A single hi action to the friend is recorded, with status 0.
        assertEquals(listOf(friend.id to 0), server.chats.hiActions.map { it.to to it.status })
    }
}
