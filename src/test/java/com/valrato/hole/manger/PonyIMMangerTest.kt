/*
 * Robolectric tests of PonyIMManger against the server replacement and IMServer. Each test logs
 * one user in and out, then logs a second user in. IMServer then sends a custom message from the
 * first user's IM id to the second's. The test reads the resulting conversation through
 * PonyIMManger and checks its unread count and data.
 */
package com.valrato.hole.manger

import com.tencent.imsdk.v2.IMServer
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.valrato.hole.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Two users of the IM layer: the app logs them in with the ids and sig its token carries, and one gets the other's message. */
@RunWith(RobolectricTestRunner::class)
class PonyIMMangerTest {
    /**
     * A new server starts for each test instance; stop shuts it down and resets IMServer after
     * each test.
     */
    private val server = Screens.server()

    @After
    fun stop() {
        server.stop()
        IMServer.reset()
    }

    private fun login(phone: String) {
        // The token is saved before loginIM so the login uses the ids and sig that this token
        // carries; the 300 ms gives the login time to run.
        UserInfoManger.instance.saveToken(server.users.issueToken(phone))
        PonyIMManger.instance.loginIM()
        Screens.run(300)
    }

    private fun conversation(id: String): V2TIMConversation? {
        var found: V2TIMConversation? = null
        // The callback is asynchronous, and onError is ignored. A failure, or no answer within 2
        // s, leaves the result null.
        PonyIMManger.instance.getConversation(id, object : V2TIMValueCallback<V2TIMConversation> {
            override fun onSuccess(t: V2TIMConversation?) { found = t }
            override fun onError(code: Int, desc: String?) {}
        })
        Screens.run(2_000) { found != null }
        return found
    }

    /** The sender logs in and out, then the receiver logs in; their IM ids. */
    private fun senderAndReceiver(): Pair<String, String> {
        // The sender's IM id is read while the sender is logged in. Logging out afterwards leaves
        // only the receiver logged in when the message arrives.
        login("13800000001")
        val sender = UserInfoManger.instance.imUserId
        PonyIMManger.instance.logoutIM()
        login("13800000002")
        return sender to UserInfoManger.instance.imUserId
    }

    @Test
    fun aCustomMessageReachesTheOtherUserWithOneUnread() {
        val (sender, receiver) = senderAndReceiver()

        val data = """{"businessID":"im_content_intro","text":"{\"intro\":\"你好\"}"}"""
        val message = V2TIMManager.getMessageManager().createCustomMessage(data.toByteArray())
        // The 0 returned here is the sent result the test expects.
        assertEquals(0, IMServer.send(sender, message, receiver, null, false))

        // The receiver's conversation id is "c2c_" followed by the sender's IM id.
        val chat = conversation("c2c_$sender")!!
        assertEquals(1, chat.unreadCount)
        // The data is compared after a round trip from string to bytes and back.
        assertEquals(data, String(chat.lastMessage.customElem.data))
    }

    @Test
    fun aCustomMessageWhoseDataIsNotJsonStillReachesTheOtherUser() {
        val (sender, receiver) = senderAndReceiver()
        // These bytes are plain text, not JSON, and the message still counts as one unread.
        val message = V2TIMManager.getMessageManager().createCustomMessage("你好".toByteArray())
        assertEquals(0, IMServer.send(sender, message, receiver, null, false))
        assertEquals(1, conversation("c2c_$sender")!!.unreadCount)
    }
}
