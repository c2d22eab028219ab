/*
 * Drives the bottle screens end to end against the in-process fake server from Screens.server().
 * Each test seeds users, topics and bottles on the server, logs in by saving a token the server
 * issued, and taps through the real activities and dialogs. Screens.run polls until a condition
 * holds or the time runs out. The assertions then read the server's own lists (bottles, pickedBy,
 * reportedBy, replies, reads) to confirm what the UI sent.
 */
package com.valrato.hole.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.valrato.hole.R
import com.valrato.hole.Screens
import com.valrato.hole.extend.lastClickTime
import com.valrato.hole.manger.PonyIMManger
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.server.BottleTopic
import com.valrato.hole.server.Read
import com.valrato.hole.ui.activity.MainActivity
import com.valrato.hole.ui.activity.bottle.BottleRankingAct
import com.valrato.hole.ui.activity.bottle.PutBottleActivity
import com.valrato.hole.ui.dialog.BottleContentDialog
import com.valrato.hole.ui.dialog.CommonUseDialog
import com.valrato.hole.ui.fragment.UserBottlesFragment
import com.valrato.hole.ui.fragment.WineCabinetFragment
import com.tencent.imsdk.v2.IMServer
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Throwing a bottle, picking one up and answering it, managing one's own bottles, the ranking. */
@RunWith(RobolectricTestRunner::class)
class BottleJobsTest {
    /**
     * A fresh fake server for each test instance; it is stopped after each test, and the fake IM
     * backend is reset along with it.
     */
    private val server = Screens.server()

    @After
    fun stop() {
        server.stop()
        IMServer.reset()
    }

    /**
     * issueToken is called first because it creates the account for that phone if none exists, so
     * byPhone(...)!! cannot fail. The user is then marked as registered and given a nickname and
     * gender in their profile.
     */
    private fun user(phone: String, nick: String = "", gender: Int = 1) = server.users.issueToken(phone).let {
        server.users.byPhone(phone)!!.also { u -> u.registerComplete = 1; u.profile.addProperty("nickname", nick); u.profile.addProperty("gender", gender) }
    }

    /**
     * Logging in means saving a freshly issued token for the user's phone into the shared
     * UserInfoManger.
     */
    private fun login(u: com.valrato.hole.server.User) = UserInfoManger.instance.saveToken(server.users.issueToken(u.phone))

    private inline fun <reified T : Fragment> find(fm: FragmentManager): T? = all(fm).filterIsInstance<T>().firstOrNull()
    /**
     * Recurses into each added fragment's child manager, so dialogs and tab fragments nested at
     * any depth are found.
     */
    private fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + if (it.isAdded) all(it.childFragmentManager) else emptyList() }

    /**
     * lastClickTime is a global that the app compares taps against. Zeroing it before every tap
     * keeps taps made in quick succession from being treated as repeats and dropped.
     */
    private fun click(v: View) { lastClickTime = 0; v.performClick() }

    /**
     * Launches the main screen and switches to the bottle tab, where the cabinet and the put
     * button live.
     */
    private fun bottleTab(): MainActivity = Screens.launch(MainActivity::class.java).also { click(it.findViewById(R.id.tab_bottle)) }

    @Test
    fun aBlankBottleIsRefusedAndOneWrittenOnThePutPageIsStoredAsThrownPrivately() {
        val me = user("13800000180")
        server.bottles.topics += BottleTopic(1, "情感话题")
        // Another user's bottle is seeded so that the tab has content; it also accounts for the
        // expected total of 2 at the end.
        server.bottles.throwBottle(user("13800000181"), 1, "在吗")
        login(me)
        val main = bottleTab()
        // The put button only becomes visible once the tab has loaded, so tapping earlier would do
        // nothing.
        Screens.run(10_000) { main.findViewById<View>(R.id.put_bottle_layout)?.visibility == View.VISIBLE }
        click(main.findViewById(R.id.put_bottle_layout))
        val put = Screens.next() as PutBottleActivity
        // Submitting with empty content must be refused with a toast, and nothing is stored.
        click(put.findViewById(R.id.tv_done))
        assertEquals(put.getString(R.string.please_fill_in_the_contents_of_the_bottle), ShadowToast.getTextOfLatestToast())
        put.findViewById<EditText>(R.id.bottle_content_et).setText("今天下雨了")
        // Flips the "only me" switch; the stored bottle's visibility of 0 below is what this
        // switch produces.
        put.findViewById<View>(R.id.sw_self).performClick()
        click(put.findViewById(R.id.tv_done))
        Screens.run(5_000) { put.isFinishing }
        val b = server.bottles.bottles.last()
        assertEquals(listOf("今天下雨了", me.id, 0), listOf(b.content, b.from.id, b.visibility))
        // Two bottles in total: the seeded one plus the one just written. The blank attempt added
        // nothing.
        assertEquals(listOf(true, 2), listOf(put.isFinishing, server.bottles.bottles.size))
    }

    @Test
    fun aPickedBottleShowsAndItsTopicReplyAndReportReachTheServerThenTheEmptyCabinetSaysSo() {
        val (me, owner) = user("13800000190", "我") to user("13800000191", "阿青", 2)
        server.bottles.topics += BottleTopic(1, "情感话题")
        // Two bottles from the same owner: one in topic 1 and one with topic 0, which has no
        // topic. The dialog shows the first, then moves to the second after the reply.
        val b = server.bottles.throwBottle(owner, 1, "有人陪我看海吗")
        server.bottles.throwBottle(owner, 0, "随便聊聊")
        login(me)
        val main = bottleTab()
        fun rv() = find<WineCabinetFragment>(main.supportFragmentManager)?.view?.findViewById<RecyclerView>(R.id.rvRecycle)
        Screens.run(10_000) { (rv()?.childCount ?: 0) > 0 }
        click(rv()!!.getChildAt(0))
        fun dialog() = find<BottleContentDialog>(main.supportFragmentManager)?.view
        Screens.run(5_000) { dialog()?.findViewById<TextView>(R.id.bottle_content_tv)?.text?.toString() == b.content }
        val d = dialog()!!
        assertEquals(listOf(b.content, "阿青"), listOf(d.findViewById<TextView>(R.id.bottle_content_tv).text.toString(), d.findViewById<TextView>(R.id.user_des_tv2).text.toString()))
        // Opening the bottle records the viewer as its picker on the server.
        assertEquals(setOf(me.id), b.pickedBy)
        // its topic, tapped where it shows (the tap goes to the nearest clickable view), opens the put page in that topic
        val topic = d.findViewById<TextView>(R.id.tv_activity_name)
        assertEquals(listOf(true, "情感话题"), listOf(topic.isShown, topic.text.toString()))
        // Walks up the parent chain from the topic label to the first clickable view and taps
        // that, the way a real touch would land.
        click(generateSequence<View>(topic) { it.parent as? View }.first { it.isClickable })
        val put = Screens.next(cls = PutBottleActivity::class.java) as PutBottleActivity
        put.findViewById<EditText>(R.id.bottle_content_et).setText("我也聊聊")
        click(put.findViewById(R.id.tv_done))
        Screens.run(5_000) { put.isFinishing }
        // A bottle written from a topic tap carries that topic's id, 1, rather than 0.
        assertEquals(listOf("我也聊聊", me.id, 1), server.bottles.bottles.last().let { listOf(it.content, it.from.id, it.topicId) })
        click(d.findViewById(R.id.iv_bottle_report))
        Screens.run(3_000) { b.reportedBy.isNotEmpty() }
        assertEquals(setOf(me.id), b.reportedBy)
        d.findViewById<EditText>(R.id.bottle_reply_et).setText("我陪你")
        // Sending the reply also advances the dialog to the next bottle, which is why the content
        // is expected to change to the topicless one.
        click(d.findViewById(R.id.replay_btn))
        // the next bottle has no topic: no topic text shows
        Screens.run(5_000) { d.findViewById<TextView>(R.id.bottle_content_tv).text.toString() == "随便聊聊" }
        assertEquals(listOf("随便聊聊", false), listOf(d.findViewById<TextView>(R.id.bottle_content_tv).text.toString(), d.findViewById<View>(R.id.tv_activity_name).isShown))
        click(d.findViewById(R.id.next_btn))
        // With both bottles used up, tapping next gets an empty-cabinet toast instead of another
        // bottle.
        Screens.run(5_000) { ShadowToast.getTextOfLatestToast()?.contains("没有瓶子") == true }
        val r = server.chats.replies.single()
        // Exactly one reply reached the server, addressed from the picker to the bottle's owner
        // and tied to that bottle's id.
        assertEquals(listOf(owner.id, me.id, b.id, "我陪你"), listOf(r.to, r.from, r.bottleId, r.content))
        assertEquals("酒柜里暂时没有瓶子了，晚点再来捞吧", ShadowToast.getTextOfLatestToast())
    }

    /** The last message of the logged-in IM user's conversation, or null. */
    private fun lastMessage(conversationId: String): V2TIMMessage? {
        // Filled in by the callback, which may fire later; the poll below waits up to 500 ms for
        // it and then returns whatever is there, possibly still null.
        var last: V2TIMMessage? = null
        PonyIMManger.instance.getConversation(conversationId, object : V2TIMValueCallback<V2TIMConversation> {
            override fun onSuccess(t: V2TIMConversation?) { last = t?.lastMessage }
            override fun onError(code: Int, desc: String?) {}
        })
        Screens.run(500) { last != null }
        return last
    }

    @Test
    fun aBottlesHiFromTheDialogSendsTheServersHiGifToTheOwnerOverIm() {
        val (me, owner) = user("13800000192", "我") to user("13800000193", "阿青", 2)
        server.bottles.topics += BottleTopic(1, "情感话题")
        server.bottles.throwBottle(owner, 1, "有人陪我看海吗")
        login(me)
        // The hi is sent over IM, so the picker must be logged in to IM and not only to the API.
        PonyIMManger.instance.loginIM()
        val main = bottleTab()
        fun rv() = find<WineCabinetFragment>(main.supportFragmentManager)?.view?.findViewById<RecyclerView>(R.id.rvRecycle)
        Screens.run(10_000) { (rv()?.childCount ?: 0) > 0 }
        click(rv()!!.getChildAt(0))
        fun dialog() = find<BottleContentDialog>(main.supportFragmentManager)?.view
        Screens.run(5_000) { dialog()?.findViewById<TextView>(R.id.bottle_content_tv)?.text?.toString() == "有人陪我看海吗" }
        click(dialog()!!.findViewById(R.id.hi_btn))
        // From the sender's side, the conversation id is "c2c_hole_" plus the owner's id.
        Screens.run(10_000) { lastMessage("c2c_hole_${owner.id}") != null }
        PonyIMManger.instance.logoutIM()
        login(owner)
        // Switches both the API token and the IM session to the owner, so the conversation can be
        // read from the receiving end.
        PonyIMManger.instance.loginIM()
        val hi = lastMessage("c2c_hole_${me.id}")
        // The owner's conversation holds an image message from the picker's IM id, whose path is
        // the server's hi gif address.
        assertEquals(listOf("hole_${me.id}", server.chats.hiGifUrl()), listOf(hi?.sender, hi?.imageElem?.path))
    }

    @Test
    fun aBottleThrownFromThePutButtonWithoutATopicIsPickedUpByAnotherUser() {
        val (thrower, picker) = user("13800000185", "阿舟") to user("13800000186")
        server.bottles.topics += BottleTopic(1, "情感话题")
        login(thrower)
        val main = bottleTab()
        Screens.run(10_000) { main.findViewById<View>(R.id.put_bottle_layout)?.visibility == View.VISIBLE }
        click(main.findViewById(R.id.put_bottle_layout))
        val put = Screens.next() as PutBottleActivity
        put.findViewById<EditText>(R.id.bottle_content_et).setText("有人在吗")
        // No topic is chosen on the put page, yet the bottle is still stored and can be picked up
        // by someone else.
        click(put.findViewById(R.id.tv_done))
        Screens.run(5_000) { put.isFinishing }
        login(picker)
        val other = bottleTab()
        fun rv() = find<WineCabinetFragment>(other.supportFragmentManager)?.view?.findViewById<RecyclerView>(R.id.rvRecycle)
        Screens.run(10_000) { (rv()?.childCount ?: 0) > 0 }
        click(rv()!!.getChildAt(0))
        fun text() = find<BottleContentDialog>(other.supportFragmentManager)?.view?.findViewById<TextView>(R.id.bottle_content_tv)?.text?.toString()
        Screens.run(5_000) { text() == "有人在吗" }
        assertEquals("有人在吗", text())
        // Only this one bottle exists, and its pickedBy set holds just the second user.
        assertEquals(setOf(picker.id), server.bottles.bottles.single().pickedBy)
    }

    @Test
    fun myBottlesListWithThePrivateMarkAndTheMenuPinsAndDeletes() {
        val me = user("13800000200", "小舟")
        // Both bottles belong to the user; the second is set to visibility 0, which is the private
        // state.
        val (a, b) = server.bottles.throwBottle(me, 0, "第一瓶") to server.bottles.throwBottle(me, 0, "第二瓶").also { it.visibility = 0 }
        login(me)
        val main = Screens.launch(MainActivity::class.java)
        click(main.findViewById(R.id.tab_mine))
        Screens.run(5_000) { main.findViewById<View>(R.id.ly_user_info)?.isShown == true }
        click(main.findViewById(R.id.ly_user_info))
        val profile = Screens.next() as FragmentActivity
        fun rv() = find<UserBottlesFragment>(profile.supportFragmentManager)?.view?.findViewById<RecyclerView>(R.id.rvRecycle)
        fun row(i: Int) = rv()!!.getChildAt(i)
        // Waits for both the adapter count and the laid-out children, since row(i) reads children
        // and they lag behind the data.
        Screens.run(5_000) { (rv()?.adapter?.itemCount ?: 0) == 2 && rv()!!.childCount == 2 }
        assertEquals("第二瓶", row(0).findViewById<TextView>(R.id.content_view).text.toString())
        // The newest bottle lists first, and only it, the private one, shows the private mark.
        assertEquals(listOf(true, false), (0..1).map { row(it).findViewById<View>(R.id.only_my_sight).visibility == View.VISIBLE })
        // Taps a row's menu area, then a button inside the popup window that the tap opened.
        fun menu(i: Int, button: Int) {
            click(row(i).findViewById(R.id.device_layout))
            click(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById(button))
        }
        // Pinning row 1, the first bottle, moves it to the top of the list and sets its sticky
        // flag to 1.
        menu(1, R.id.top_btn)
        Screens.run(5_000) { row(0).findViewById<TextView>(R.id.content_view).text.toString() == "第一瓶" }
        assertEquals(1, a.sticky)
        // Row 1 is now the second bottle. Deleting it requires confirming in a CommonUseDialog
        // before the server removes it.
        menu(1, R.id.delete_btn)
        Screens.run(2_000) { find<CommonUseDialog>(profile.supportFragmentManager)?.view != null }
        click(find<CommonUseDialog>(profile.supportFragmentManager)!!.requireView().findViewById(R.id.stvRightBtn))
        Screens.run(5_000) { rv()!!.adapter!!.itemCount == 1 }
        assertEquals(listOf(a), server.bottles.bottles)
    }

    @Test
    fun theRankingListsTodaysFemaleReadersByBottlesReadAndTheMalePageIsEmpty() {
        val (x, y) = user("13800000210", "小雨", 2) to user("13800000211", "小雪", 2)
        val b = server.bottles.throwBottle(user("13800000212", "阿山"), 0, "瓶")
        // Worked numbers: x has one read today. y has two reads today plus one from 40 days ago
        // (40 × 86,400,000 ms), which is outside today. So y ranks first with 2 and x second with
        // 1.
        server.bottles.reads += listOf(Read(x, b.id), Read(y, b.id), Read(y, b.id), Read(y, b.id, System.currentTimeMillis() - 40L * 86_400_000))
        login(x)
        val a = Screens.launch(BottleRankingAct::class.java)
        Screens.run(5_000) { "小雪" in Screens.texts(a) }
        val t = Screens.texts(a)
        // The name that appears earlier in the screen's text ranks higher. Screens.describe is the
        // failure message.
        assertTrue(Screens.describe(a), t.indexOf("小雪") in 0 until t.indexOf("小雨") && "2个" in t && "1个" in t)
        // Both readers are female, so the neighbouring male page shows the no-data text.
        assertTrue(a.getString(R.string.it_is_no_data) in t) // the male readers' page, beside it
    }
}
