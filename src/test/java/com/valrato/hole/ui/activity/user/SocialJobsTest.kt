/*
 * Exercises the friend, following, fan and notice lists against the server's social store and the
 * IM test server. mineTab seeds three users and their follows, logs in to IM, opens the mine tab
 * and waits for its pager. open clicks an entry and waits until the next activity shows a given
 * text. rowView finds the laid-out row showing a name, while views and texts walk a view tree
 * depth first. After a following back, the tests expect server.social.relation to give 3 for a
 * two-way follow, and 1 when only the user follows.
 */
package com.valrato.hole.ui.activity.user

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.IMServer
import com.valrato.hole.R
import com.valrato.hole.Screens
import com.valrato.hole.extend.lastClickTime
import com.valrato.hole.manger.PonyIMManger
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.server.Notice
import com.valrato.hole.server.User
import com.valrato.hole.ui.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** The friends, following and fans lists, and the notices, over the follows the server holds. */
@RunWith(RobolectricTestRunner::class)
class SocialJobsTest {
    private val server = Screens.server()
    /**
     * Set only by mineTab, so tests reading these users must call it first.
     */
    private lateinit var me: User
    private lateinit var mutual: User
    private lateinit var fan: User

    @After
    fun stop() {
        server.stop()
        // IMServer is reset as well, so IM state does not carry into the next test.
        IMServer.reset()
    }

    /** 阿木 and the user follow each other, 小北 follows the user; the user is logged in on the mine tab. */
    private fun mineTab(): Activity {
        // Issuing a token creates the user; the nickname is then set so rows can be found by name.
        fun user(phone: String, name: String) = server.users.issueToken(phone).let { server.user(phone)!!.apply { profile.addProperty("nickname", name) } }
        mutual = user("13800000002", "阿木")
        fan = user("13800000003", "小北")
        UserInfoManger.instance.saveToken(server.users.issueToken("13800000001"))
        me = server.user("13800000001")!!
        server.social.run { follow(me, mutual); follow(mutual, me); follow(fan, me) }
        // IM login happens before MainActivity is launched.
        PonyIMManger.instance.loginIM()
        val main = Screens.launch(MainActivity::class.java)
        lastClickTime = 0
        main.findViewById<View>(R.id.tab_mine).performClick()
        Screens.run(20_000) { main.findViewById<androidx.viewpager.widget.ViewPager>(R.id.my_view_page)?.adapter != null }  // the tab's own profile answer
        return main
    }

    private fun open(main: Activity, id: Int, shows: String): Activity {
        lastClickTime = 0
        main.findViewById<View>(id).performClick()
        // Screens.next()!! fails if the click launched nothing; otherwise this waits up to 5 s for
        // the given text to appear.
        return Screens.next()!!.also { a -> Screens.run(5_000) { shows in Screens.texts(a) } }
    }

    /** The list row showing [name], and its view [id]. */
    private fun <T : View> rowView(a: Activity, name: String, id: Int): T {
        val list = a.findViewById<RecyclerView>(R.id.rvRecycle)
        // Searches only the rows currently laid out; first throws if none of them shows the name.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { r -> texts(r).contains(name) }
        return row.findViewById(id)
    }

    /**
     * Pre-order list: the view itself, then every descendant.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
    /**
     * Collects the text of every TextView, in pre-order.
     */
    private fun texts(v: View): List<String> = if (v is TextView) listOf(v.text.toString()) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList()

    @Test
    fun theFollowListOpensFromTheMineTabAndTheFansListFollowsBackChatsAndRemovesAFan() {
        val following = open(mineTab(), R.id.tv_my_follow, "阿木")
        // The following list shows the mutual follower but not the fan, whom the user does not
        // follow.
        assertTrue(Screens.describe(following), "阿木" in Screens.texts(following) && "小北" !in Screens.texts(following))

        // type 2 opens the list in which the fan appears with a follow-back button.
        val fans = Screens.launch(MyFriendListActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MyFriendListActivity::class.java).putExtra("type", 2))
        Screens.run(5_000) { "小北" in Screens.texts(fans) }
        val back = rowView<TextView>(fans, "小北", R.id.chat_btn)
        assertEquals("回关", back.text.toString())
        back.performClick()
        // The same button turns to "聊天" once the follow back is stored, and the relation becomes
        // 3.
        Screens.run(3_000) { rowView<TextView>(fans, "小北", R.id.chat_btn).text == "聊天" }
        assertEquals(3, server.social.relation(me.id, fan.id))
        // Pressed again, the button starts the chat with chatId "hole_" plus the fan's id.
        rowView<View>(fans, "小北", R.id.chat_btn).performClick()
        val chat = Screens.nextIntent(3_000)!!
        assertEquals("hole_${fan.id}", chat.getStringExtra("chatId"))

        // 阿木 also appears among the fans, since it follows the user; removing it goes through the
        // latest dialog's clickable "移除" text.
        rowView<View>(fans, "阿木", R.id.iv_remove).performClick()
        views(ShadowDialog.getLatestDialog().window!!.decorView).first { it is TextView && it.text.toString() == "移除" && it.isClickable }.performClick()
        // The user still follows 阿木, but 阿木 no longer follows back, hence 1.
        Screens.run(3_000) { server.social.relation(me.id, mutual.id) == 1 }
        assertEquals(1, server.social.relation(me.id, mutual.id))
    }

    @Test
    fun anEmptyFriendListShowsItsEmptyText() {
        // Only a token is saved here, with no follows seeded, so the friend list has nothing to
        // show.
        UserInfoManger.instance.saveToken(server.users.issueToken("13800000001"))
        val friends = Screens.launch(MyFriendListActivity::class.java)
        Screens.run(5_000) { RuntimeEnvironment.getApplication().getString(R.string.my_friend_is_empty) in Screens.texts(friends) }
        assertTrue(Screens.describe(friends), RuntimeEnvironment.getApplication().getString(R.string.my_friend_is_empty) in Screens.texts(friends))
    }

    @Test
    fun theNoticesShowAFollowAndASystemMessageAndFollowingBackFollowsTheFan() {
        val main = mineTab()
        // The notice is stored after mineTab, so it exists before the notices screen first loads.
        server.social.notices += Notice(me.id, 1, "欢迎来到树洞", "系统")
        val notices = open(main, R.id.iv_notification, "小北")
        assertTrue(Screens.describe(notices), Screens.texts(notices).containsAll(listOf("小北", "关注了你", "系统通知", "欢迎来到树洞")))
        val follow = rowView<TextView>(notices, "小北", R.id.tvFollow)
        assertEquals("回关", follow.text.toString())
        follow.performClick()
        Screens.run(3_000) { rowView<TextView>(notices, "小北", R.id.tvFollow).text == "私聊" }
        assertEquals(3, server.social.relation(me.id, fan.id))
        // Once the follow back is done, no "回关" remains anywhere on the screen.
        assertFalse(Screens.texts(notices).contains("回关"))
    }
}
