/*
 * Robolectric tests of the bar chat, its truth game and calls, the masked bar, collection groups,
 * visitors and the hole house. Each test drives real screens against an in-process server and IM
 * replacement. A test seeds users and server state, then logs in through login, which saves a
 * token, logs in to IM and opens the main screen. It then clicks views and polls with Screens.run
 * until the expected text, dialog or server change appears. Assertions read both the UI and the
 * server's collections, the latter through locked. stop ends the server and resets the IM
 * replacement after every test.
 */
package com.valrato.hole.ui.activity.bar

import android.Manifest
import android.app.Activity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.IMServer
import com.umeng.socialize.ShareAction
import com.valrato.hole.R
import com.valrato.hole.Screens
import com.valrato.hole.entity.bar.BarSweetRecordEntity
import com.valrato.hole.extend.lastClickTime
import com.valrato.hole.manger.PonyIMManger
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.server.User
import com.valrato.hole.ui.activity.MainActivity
import com.valrato.hole.ui.activity.chat.MyC2CChatActivity
import com.valrato.hole.server.CollectGroup
import com.valrato.hole.server.Hole
import com.valrato.hole.ui.barhouse.BarHouseIndexAct
import com.valrato.hole.ui.barhouse.BarHouseInfoEditAct
import com.valrato.hole.ui.activity.userCollect.DiscoverUserListActivity
import com.valrato.hole.ui.activity.userCollect.UserCollectUserListActivity
import com.valrato.hole.ui.dialog.CallReceivingDialog
import com.valrato.hole.ui.dialog.MaterialDialog
import com.valrato.hole.ui.dialog.ShareBarHouseDialog
import com.valrato.hole.ui.dialog.ShareUserCollectDialog
import com.valrato.hole.ui.dialog.SweetDetailDialog
import com.valrato.hole.ui.dialog.SweetGuideDialog
import com.valrato.hole.utils.AppSDK
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The 1v1 bar chat and its games, my masked bar, collection groups, the hole house. */
@RunWith(RobolectricTestRunner::class)
class BarJobsTest {
    /**
     * JUnit builds a new instance of the class for each test method, so each test gets its own
     * server from Screens.server(), and stop ends it again.
     */
    private val server = Screens.server()

    @After
    fun stop() {
        server.stop()
        IMServer.reset()
    }

    /**
     * issueToken runs before byPhone so the lookup finds the user for that phone; the !! fails the
     * test if it does not. The user is then marked registered and given a nickname, gender 2, a
     * birthday and "to_foreground" in its actions. login calls this for its own phone too.
     */
    private fun user(phone: String, nick: String): User = server.users.run { issueToken(phone); byPhone(phone)!! }.apply {
        registerComplete = 1
        profile.addProperty("nickname", nick)
        profile.addProperty("gender", 2)
        profile.addProperty("birthday", "1998-05-01")
        actions += "to_foreground"
    }

    /**
     * Zeroing lastClickTime before each performClick keeps a guard based on that value from
     * treating one click as too soon after the one before it.
     */
    private fun click(v: View) { lastClickTime = 0; v.performClick() }

    /** The user logged in as the splash leaves them (token saved, IM logged in), on the main screen. */
    private fun login(phone: String = "13800000201"): Pair<User, MainActivity> {
        val me = user(phone, "阿杰")
        UserInfoManger.instance.saveToken(server.users.issueToken(phone))
        PonyIMManger.instance.loginIM()
        // The main screen is returned only after up to 5 s of Screens.run waiting for
        // UserInfoManger to hold the user's info, so tests start from a loaded profile.
        return me to Screens.launch(MainActivity::class.java).also { Screens.run(5_000) { UserInfoManger.instance.userInfo != null } }
    }

    /**
     * Reads and changes of server collections in these tests run inside this block, synchronized
     * on the server object, so they do not interleave with other code holding the same lock.
     */
    private fun <T> locked(f: () -> T) = synchronized(server) { f() }

    /**
     * Takes the next started activity from Screens.next and fails the test unless it is a
     * BarChatActivity; a null fails at the !!.
     */
    private fun barChat(): Activity {
        val chat = Screens.next()!!
        assertTrue(chat is BarChatActivity)
        return chat
    }

    /** As [barChat], the chat built by a controller, which can recreate it as a rotation does. */
    private fun recreatableBarChat(): ActivityController<BarChatActivity> =
        Robolectric.buildActivity(BarChatActivity::class.java, Screens.nextIntent()).setup()

    @Test
    fun aMatchedPairSeesEachOtherAndTheirSweetLevelAndGetsATopic() {
        val other = user("13800000202", "小美")
        val (me, _) = login()
        // The intimacy map is keyed by a set of the two ids, so the pair has no order; the 150
        // stored here is what shows as 亲密度150 below.
        server.bars.intimacy[setOf(me.id, other.id)] = 150
        // Both users ask for a text match, and only after the second request does the test expect
        // a bar chat to have opened.
        server.bars.match(other, "text", listOf(-1, -1))
        server.bars.match(me, "text", listOf(-1, -1))
        val chat = barChat()
        // The intimacy label arrives after the screen opens, so the test waits for it before
        // checking all four texts.
        Screens.run(5_000) { "亲密度150" in Screens.texts(chat) }
        assertTrue(Screens.describe(chat), Screens.texts(chat).containsAll(listOf("小美", "阿杰", "亲密度150", "心动")))
        // The random-topic button fills the input after a delay; the test waits for non-empty text
        // and then requires it to be one of the server's topics.
        click(chat.findViewById(R.id.iv_random_topic))
        val input = chat.findViewById<EditText>(R.id.et_right_content)
        Screens.run(5_000) { input.text.isNotEmpty() }
        assertTrue(input.text.toString(), input.text.toString() in server.bars.topics)
    }

    @Test
    fun theSweetDetailShowsAgainWhenTheBarChatIsRecreated() {
        val other = user("13800000202", "小美")
        val (me, _) = login()
        me.profile.addProperty("is_charged_coin", 1)
        server.bars.intimacy[setOf(me.id, other.id)] = 150
        server.bars.match(other, "text", listOf(-1, -1))
        server.bars.match(me, "text", listOf(-1, -1))
        // The chat is built through a controller rather than Screens.next, so that recreate can
        // rebuild the activity with its fragments as a rotation does.
        val controller = recreatableBarChat()
        Screens.run(5_000) { "亲密度150" in Screens.texts(controller.get()) }
        // Tapping the intimacy label opens a SweetDetailDialog; the 1 s run lets it attach before
        // its view is searched.
        click(controller.get().findViewById(R.id.intimacy_tv))
        Screens.run(1_000)
        // and the guide it opens
        click(controller.get().supportFragmentManager.fragments.filterIsInstance<SweetDetailDialog>().single().requireView().findViewById(R.id.intimacy_questions_ly))
        Screens.run(1_000)
        // Rebuilds the activity; restored fragments come back in the new fragment manager, which
        // the lists below read.
        controller.recreate()
        Screens.run(1_000)
        val fragments = controller.get().supportFragmentManager.fragments
        val texts = fragments.filterIsInstance<SweetDetailDialog>().map { it.requireView().findViewById<TextView>(R.id.intimacy_tv).text.toString() }
        val guides = fragments.filterIsInstance<SweetGuideDialog>().map { it.requireView().findViewById<TextView>(R.id.sweet_level_tips_tv).text.toString() }
        // The activity is torn down before the assertions, so a failing check does not leave it
        // alive.
        controller.pause().stop().destroy()
        // Exactly one SweetDetailDialog must exist after recreation, showing the same intimacy
        // text, so the dialog is neither lost nor shown twice.
        assertEquals(listOf("亲密度150"), texts)
        // Of the guide dialogs found, exactly one has non-empty tips text.
        assertEquals(1, guides.filter { it.isNotEmpty() }.size)
    }

    @Test
    fun aTruthGameInviteIsJoinedAndTheRoundWinnersQuestionShowsToBoth() {
        val other = user("13800000202", "小美")
        val (me, _) = login()
        server.bars.match(other, "text", listOf(-1, -1))
        server.bars.match(me, "text", listOf(-1, -1))
        val chat = barChat()
        // No intimacy was set for this pair, so the label reads 亲密度0.
        Screens.run(5_000) { "亲密度0" in Screens.texts(chat) }
        val menu = chat.findViewById<View>(R.id.ly_all_menu)
        // Element 1 of the window location is the menu's top y. The check requires the menu to be
        // shown, non-empty and to end at or above the bottom of the decor view. For example, a top
        // of 1700 with a height of 200 passes only if the decor view is at least 1900 tall.
        val top = IntArray(2).also { menu.getLocationInWindow(it) }[1]
        assertTrue("$top+${menu.height}", menu.isShown && menu.height > 0 && top + menu.height <= chat.window.decorView.height)
        // 小美 invites the user to 真心话, who joins; with this seed the user wins the first round
        locked { server.barGames.random = kotlin.random.Random(1); server.barGames.cmd(other, me.id.toString(), "game_invite", "game_qa", "") }
        // among the dialogs shown: the bar chat's first-recharge offer, or the hi dialog on its timer, may open over the invite
        val join = { ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { Screens.found(it.window?.decorView, "加入") } }
        // The join button is searched in every dialog still showing, since others may be open on
        // top; single() then requires exactly one.
        Screens.run(5_000) { join().isNotEmpty() }
        click(join().single())
        val questions = chat.findViewById<RecyclerView>(R.id.pick_question_rv)
        // The round winner gets three questions to pick from, and the list is ready once it has
        // three child rows.
        Screens.run(5_000) { questions.childCount == 3 }
        // The game_content of menu[1] from the server's game list shows in the chat along with the
        // winner's prompt.
        assertTrue(Screens.describe(chat), Screens.texts(chat).containsAll(listOf(server.barGames.menu[1].game_content, "你赢了，选一个问题问TA")))
        val question = (questions.getChildAt(0) as android.widget.TextView).text.toString()
        click(questions.getChildAt(0))
        Screens.run(5_000) { "你问TA：$question" in Screens.texts(chat) }
        assertTrue(Screens.describe(chat), "你问TA：$question" in Screens.texts(chat))
        // On the server, the partner's bottom line for the one game played carries the chosen
        // question with a prompt to continue.
        assertEquals("TA问你：$question（完成后点这里继续）", locked { server.barGames.info(server.barGames.played.values.single(), other) }
            .bottom_infos!!.single { it.user_id == other.id.toInt() }.text)
    }

    @Test
    fun aTruthGameCalledFromAChatAndAcceptedOpensTheBarChatAtItsFirstRoundForBoth() {
        val other = user("13800000202", "小美")
        val (me, _) = login()
        // the user opens the chat with 小美 as a profile's 私信 does and taps 真心话; with this seed 小美 wins the first round
        PonyIMManger.instance.startChat("hole_${other.id}", false)
        val c2c = Screens.next(cls = MyC2CChatActivity::class.java)!!
        // The seed is set under the lock before the tap, so the game started later by the accept
        // draws from it.
        locked { server.barGames.random = kotlin.random.Random(1) }
        click(c2c.findViewById(R.id.btn_play_truth))
        // The tap rings 小美 through the server, and 小美's accept below needs that ring to exist.
        Screens.run(5_000) { locked { server.bars.rings.isNotEmpty() } }
        server.bars.accept(other, me.id.toString())
        val chat = barChat()
        val title = chat.findViewById<ImageView>(R.id.game_title_iv)
        // Both the loser's prompt and the game title image must be in place; the image may load
        // later, hence the longer 10 s wait.
        Screens.run(10_000) { "你输了，等TA选一个问题" in Screens.texts(chat) && title.drawable != null }
        assertTrue(Screens.describe(chat), Screens.texts(chat).containsAll(listOf(server.barGames.menu[1].game_content, "你输了，等TA选一个问题")))
        assertTrue(title.drawable != null)
        // From 小美's side, the server shows the winner's prompt and three questions to choose from.
        assertEquals(listOf("你赢了，选一个问题问TA", 3), locked { server.barGames.info(server.barGames.played.values.single(), other) }
            .let { g -> listOf(g.bottom_infos!!.single { it.user_id == other.id.toInt() }.text, g.questions!!.size) })
    }

    /** The user calls 小美 from their chat with the chat's [button]: 小美 and the calling float, as it is shown now. */
    private fun callFromAChat(button: Int): Pair<User, () -> View?> {
        val other = user("13800000202", "小美")
        login()
        // the device lets the app draw over other apps
        ShadowSettings.setCanDrawOverlays(true)
        PonyIMManger.instance.startChat("hole_${other.id}", false)
        val c2c = Screens.next(cls = MyC2CChatActivity::class.java)!!
        click(c2c.findViewById(button))
        // The float is added straight to the WindowManager rather than to an activity, so it is
        // found through the Robolectric shadow of the application's window manager.
        val windows = Shadow.extract<ShadowWindowManagerImpl>(RuntimeEnvironment.getApplication().getSystemService(WindowManager::class.java))
        // The float is told apart from other windows by its countdown view; the lambda searches
        // again on each call, so callers see whether it is still there.
        val float = { windows.views.firstOrNull { it.findViewById<View>(R.id.call_time_down_tv) != null } }
        Screens.run(5_000) { float() != null }
        return other to float
    }

    @Test
    fun aTruthGameCalledFromAChatShowsTheCallingFloatWhoseCancelEndsTheRing() {
        val (other, float) = callFromAChat(R.id.btn_play_truth)
        val f = float()!!
        // The left card shows the caller and the right card the user called.
        assertEquals(listOf("阿杰", "小美"), listOf(R.id.bar_user_left, R.id.bar_user_right).map { f.findViewById<View>(it).findViewById<TextView>(R.id.username_tv).text.toString() })
        // The regex accepts 邀请中 with 10 to 15 seconds left, leaving room for time spent while the
        // test waited for the float.
        assertTrue(f.findViewById<TextView>(R.id.call_time_down_tv).text.toString(), Regex("邀请中 1[0-5]s").matches(f.findViewById<TextView>(R.id.call_time_down_tv).text))
        assertTrue(locked { server.bars.rings.single().to == other })
        // Cancelling from the float has to both drop the ring on the server and remove the float.
        click(Screens.found(f, "取消").single())
        Screens.run(5_000) { locked { server.bars.rings.isEmpty() } && float() == null }
        assertTrue(locked { server.bars.rings.isEmpty() } && float() == null)
    }

    @Test
    fun anUnansweredCallFromAChatClosesTheCallersFloatWithAToastAndIsReportedOnce() {
        val (other, float) = callFromAChat(R.id.invite_cheers_iv)
        assertTrue(float() != null && locked { server.bars.rings.single().to == other })
        // nobody answers: at the countdown's end the float closes with a toast, the timeout reported once
        Screens.run(20_000) { float() == null && locked { "invite_timeout" in server.bars.statuses } }
        // Waiting 2 s more gives a second timeout report time to arrive, so a count of exactly one
        // means it was sent once.
        Screens.run(2_000)
        assertEquals(listOf(null, "小美未接听你的邀请", 1), listOf(float(), ShadowToast.getTextOfLatestToast()?.toString(), locked { server.bars.statuses.count { it == "invite_timeout" } }))
        assertTrue(locked { server.bars.rings.isEmpty() })
    }

    private fun incomingCall(): Triple<User, User, CallReceivingDialog> {
        val caller = user("13800000202", "小美")
        val (me, main) = login()
        server.bars.ring(caller, me)
        var dialog: CallReceivingDialog? = null
        // The caller's ring shows a CallReceivingDialog over the main screen, and the last one
        // found is kept in dialog.
        Screens.run(5_000) { (main as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<CallReceivingDialog>().lastOrNull()?.also { dialog = it } != null }
        // The dialog names the caller in its subtitle and offers 接受 on its right button.
        assertTrue(dialog!!.requireView().let { v -> listOf(R.id.subtitle_tv, R.id.right_tv).map { v.findViewById<android.widget.TextView>(it).text.toString() } } == listOf("小美", "接受"))
        return Triple(caller, me, dialog!!)
    }

    @Test
    fun acceptingACallOpensTheBarChatWithTheCaller() {
        val (caller, me, dialog) = incomingCall()
        click(dialog.requireView().findViewById(R.id.right_tv))
        val chat = barChat()
        // The bar chat opened by accepting carries the caller's id as the chat_uid extra; 0 is the
        // default when the extra is absent.
        assertEquals(caller.id.toInt(), chat.intent.getIntExtra("chat_uid", 0))
        // Accepting removes the ring and leaves exactly one chat, with the caller as a and the
        // user as b.
        assertTrue(locked { server.bars.rings.isEmpty() && server.bars.chats.single().let { it.a == caller && it.b == me } })
    }

    @Test
    fun refusingACallEndsIt() {
        val (_, _, dialog) = incomingCall()
        // The left button refuses: the ring must go and the dialog detach, with no chat created.
        click(dialog.requireView().findViewById(R.id.left_tv))
        Screens.run(5_000) { locked { server.bars.rings.isEmpty() } && !dialog.isAdded }
        assertTrue(locked { server.bars.rings.isEmpty() && server.bars.chats.isEmpty() })
        assertTrue(!dialog.isAdded)
    }

    private fun myBar(): Activity {
        login()
        // Opens the masked bar through AppSDK's link handler, which the test expects to start
        // MyMaskedBarActivity next.
        AppSDK.openUrl("hole://app/mymaskbar")
        return Screens.next()!!.also { assertTrue(it is MyMaskedBarActivity) }
    }

    private fun create(bar: Activity, name: String) {
        // the panel shows from the start; its button works once the bar's info came back empty
        Screens.run(20_000) { bar.findViewById<View>(R.id.tv_create).hasOnClickListeners() }
        bar.findViewById<EditText>(R.id.et_input).setText(name)
        click(bar.findViewById(R.id.tv_create))
    }

    @Test
    fun creatingMyMaskedBarShowsItsLinkAndWeChatInviteSharesIt() {
        val bar = myBar()
        create(bar, "午夜的小酒馆")
        // The bottom tool panel disappears once the bar exists, which is the sign that creation
        // has finished.
        Screens.run(5_000) { bar.findViewById<View>(R.id.bottom_tool_container).visibility == View.GONE }
        // The server keeps one bar name per owner id, and after creation it holds only this user's
        // bar.
        assertEquals(mapOf(server.user("13800000201")!!.id to "午夜的小酒馆"), locked { server.house.bars.toMap() })
        // Both the bar's name and its link are shown; the link is made of the server root, /bar/
        // and the owner's id.
        assertEquals(listOf("午夜的小酒馆", "${server.root}/bar/${server.user("13800000201")!!.id}"),
            listOf(R.id.info_tv, R.id.tv_bar_url).map { bar.findViewById<android.widget.TextView>(it).text.toString() })
        assertEquals(View.GONE, bar.findViewById<View>(R.id.bottom_tool_container).visibility)
        // 微信邀请 shares the link once the share icon (the server's default avatar: this user set none) has loaded
        ShareAction.shared.clear()
        val channels = bar.findViewById<RecyclerView>(R.id.share_rv)
        // The share list has five channels once laid out, and the first one is the WeChat invite.
        Screens.run(5_000) { channels.childCount == 5 }
        click(channels.getChildAt(0))
        Screens.run(10_000) { ShareAction.shared.isNotEmpty() }
        assertEquals("${server.root}/bar/${server.user("13800000201")!!.id}", ShareAction.shared.single().web.toUrl())
    }

    @Test
    fun aTooShortNameIsRefused() {
        val bar = myBar()
        // 小酒馆 is 3 characters, under the 5 to 12 the toast asks for, so the server must keep no
        // bar.
        create(bar, "小酒馆")
        Screens.run(20_000) { ShadowToast.showedToast("请输入5-12个字符") }
        assertTrue(ShadowToast.showedToast("请输入5-12个字符") && locked { server.house.bars.isEmpty() })
    }

    @Test
    fun aCollectionGroupShowsItsMembersAndLeavingClosesIt() {
        val other = user("13800000202", "小美")
        val (me, _) = login()
        // Group 7 holds both users, and the list screen is opened for it with its title and
        // need_nearby off.
        val group = CollectGroup(7, "深夜食堂").apply { members += listOf(me, other) }
        server.collectGroups.groups += group
        val list: UserCollectUserListActivity = Screens.launch(UserCollectUserListActivity::class.java, android.content.Intent(RuntimeEnvironment.getApplication(),
            UserCollectUserListActivity::class.java).putExtra("collect_group_id", 7).putExtra("collect_title", "深夜食堂").putExtra("need_nearby", false))
        Screens.run(5_000) { list.userAdapter.data.isNotEmpty() }
        // Only 小美 is listed, not the user looking at the list.
        assertEquals(listOf("小美"), list.userAdapter.data.map { it.nickname })
        assertTrue(Screens.describe(list), "深夜食堂" in Screens.texts(list))
        click(list.findViewById(R.id.iv_more))
        // The more button opens a sheet as the latest dialog, and its decor view is searched for
        // the 退出 text.
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView as android.view.ViewGroup
        click(Screens.found(sheet, "退出").single())
        Screens.run(5_000) { list.isFinishing }
        // Leaving removes the user from the group on the server, leaving 小美, and the list screen
        // finishes.
        assertEquals(listOf(other), locked { group.members.toList() })
        assertTrue(list.isFinishing)
    }

    @Test
    fun sharingACollectionGroupOpensTheShareDialogWithItsSecret() {
        val (me, _) = login()
        server.collectGroups.groups += CollectGroup(7, "深夜食堂").apply { members += me }
        val list: UserCollectUserListActivity = Screens.launch(UserCollectUserListActivity::class.java, android.content.Intent(RuntimeEnvironment.getApplication(),
            UserCollectUserListActivity::class.java).putExtra("collect_group_id", 7))
        assertTrue(Screens.describe(list), "分享有奖" in Screens.texts(list))
        click(list.findViewById(R.id.share_free_ly))
        val alert = ShadowDialog.getLatestDialog().window!!.decorView
        // Several views carry the 分享 text, and the last clickable one is taken as the confirming
        // button.
        click(Screens.found(alert, "分享").last { it.isClickable })
        Screens.run(5_000) { list.supportFragmentManager.fragments.any { it is ShareUserCollectDialog } }
        val dialog = list.supportFragmentManager.fragments.filterIsInstance<ShareUserCollectDialog>().single()
        // The share dialog receives its text in the content argument; the last space-separated
        // word of it is the key the server stores the share under.
        val secret = dialog.requireArguments().getString("content")!!
        // The server maps that key to the sharing user and the group, here the user and group 7.
        assertEquals(me.id to 7, locked { server.collectGroups.shares[secret.substringAfterLast(' ')]?.let { it.first.id to it.second.id } })
    }

    @Test
    fun theVisitorsRowOfTheMineTabListsWhoVisited() {
        val other = user("13800000202", "小美")
        // vip_kind is set to 1 before login, so the loaded profile carries it when the mine tab
        // shows.
        val me = user("13800000201", "阿杰").apply { profile.addProperty("vip_kind", 1) }
        // 小美 visits the user's profile, making one visitor.
        server.mine.visit(other, me)
        val (_, main) = login()
        click(main.findViewById(R.id.tab_mine))
        // The mine tab's visitor line reports the one recent visitor before its row is tapped.
        Screens.run(3_000) { "最近有1人看过你" in Screens.texts(main) }
        click(main.findViewById(R.id.tv_visitor))
        val visitors = Screens.next() as DiscoverUserListActivity
        Screens.run(5_000) { visitors.userAdapter.data.isNotEmpty() }
        assertEquals(listOf("小美"), visitors.userAdapter.data.map { it.nickname })
        assertTrue(Screens.describe(visitors), "最近访客" in Screens.texts(visitors))
    }

    @Test
    fun theHousesIAmInShowAndSaveTheirPosterAndRegisteringMyOwnStoresIt() {
        val other = user("13800000202", "小美")
        val (me, _) = login()
        // The house belongs to 小美 and has the user as a member, so the list reports two joined:
        // the owner plus the user.
        server.house.holes += Hole(1, other, "小美的小屋", "xiaomei").apply { members += me }
        val index = Screens.launch(BarHouseIndexAct::class.java)
        val rv = index.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvRecycle)
        // The adapter's data is read through an unchecked cast and fetched again on each call, so
        // the wait below sees loaded items.
        @Suppress("UNCHECKED_CAST") val houses = { (rv.adapter as com.chad.library.adapter.base.BaseQuickAdapter<com.valrato.hole.entity.bar.BarHouseEntity, *>).data }
        Screens.run(5_000) { houses().isNotEmpty() }
        assertEquals(listOf("小美的小屋" to "2人已加入"), houses().map { it.name to it.desc })
        click(rv.getChildAt(0).findViewById(R.id.iv_bar_house_share))
        // The share dialog is a child fragment of one of the screen's fragments, so the child
        // fragment managers are searched.
        val share = { index.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<ShareBarHouseDialog>().singleOrNull() }
        Screens.run(5_000) { share()?.view != null }
        val channels = share()!!.requireView().findViewById<RecyclerView>(R.id.rv)
        Screens.run(5_000) { channels.childCount == 5 }
        // Storage permission is granted before tapping the fifth channel, which saves the poster
        // and shows a toast.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        click(channels.getChildAt(4))
        assertEquals("海报保存成功", Screens.toastAfter(5_000))
        click(index.findViewById(R.id.my_tv_right))
        val edit = Screens.next() as BarHouseInfoEditAct
        edit.findViewById<EditText>(R.id.et_input_name).setText("阿杰的小屋")
        edit.findViewById<EditText>(R.id.et_input_link).setText("ajie")
        click(edit.findViewById(R.id.confirm_btn))
        // The server gains a second house once the edit screen's confirm has gone through.
        Screens.run(5_000) { locked { server.house.holes.size == 2 } }
        // The new house is owned by the user and uses the link typed in.
        assertEquals(listOf(me to "ajie"), locked { server.house.holes.filter { it.name == "阿杰的小屋" }.map { it.owner to it.link } })
        // my own house, opened again from the list, offers its name for editing
        val again = Screens.launch(BarHouseIndexAct::class.java)
        Screens.answered()
        click(again.findViewById(R.id.my_tv_right))
        click((Screens.next() as BarHouseInfoEditAct).findViewById(R.id.tv_bar_house_name))
        // The name-editing dialog's input is filled with the house name stored on the server.
        assertEquals("阿杰的小屋", (ShadowDialog.getLatestDialog() as MaterialDialog).inputEditText?.text?.toString())
    }
}
