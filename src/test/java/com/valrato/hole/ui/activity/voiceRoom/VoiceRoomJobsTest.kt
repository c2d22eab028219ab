/*
 * Drives the voice-room screens end to end under Robolectric against the fake server from
 * Screens.server(). Each test seeds users and rooms on that server and logs a user in. It then
 * enters a room through the party tab's list and taps seats, sheets and dialogs. Finally it checks
 * both the texts on screen and the server's room, wallet and gift state. The helpers chain: user()
 * makes an account, ownerGroup() creates the room's IM group as the owner, enterFromList() logs in
 * and taps the first room of the 闲聊 page, and enter() or enterRecreatable() picks up the chat
 * activity that tap started. Server state is read inside locked(), which synchronizes on the
 * server, and the @After hook stops the server and resets IMServer.
 */
package com.valrato.hole.ui.activity.voiceRoom

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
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
import com.valrato.hole.ui.dialog.BarGiftShopDialog
import com.valrato.hole.ui.dialog.FirstRechargeDialog
import com.valrato.hole.ui.dialog.VoiceRoomListDialog
import java.io.File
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Entering a voice room, seats and members, editing one's room. */
@RunWith(RobolectricTestRunner::class)
class VoiceRoomJobsTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own server.
     */
    private val server = Screens.server()

    @After
    fun stop() {
        server.stop()
        // IMServer is reset after the server stops, so IM logins and groups made in one test are
        // not carried into the next.
        IMServer.reset()
    }

    /**
     * issueToken runs before byPhone, whose !! throws if no account exists for the phone; the
     * nickname set here is the text the room screens and lists later show for this user.
     */
    private fun user(phone: String, nick: String): User = server.users.run { issueToken(phone); byPhone(phone)!! }.apply {
        registerComplete = 1
        profile.addProperty("nickname", nick)
    }

    /** The owner's app made the room's IM group when it opened the room. */
    private fun ownerGroup(owner: User, room: Rooms.Room) {
        // Logs the IM SDK in as the owner (account hole_<id>) and creates an AVChatRoom group
        // whose id and name are both the room id, so the group already exists when a visitor
        // enters.
        V2TIMManager.getInstance().login("hole_${owner.id}", "sig", null)
        V2TIMManager.getInstance().createGroup("AVChatRoom", room.id.toString(), room.id.toString(), null)
        // Lets the login and group-creation callbacks run before the test goes on.
        Screens.run(100)
    }

    /**
     * [me] logged in as a login leaves them (token, IM), the main screen once it has loaded their profile, the party tab's
     * 闲聊 page, a tap on its first room.
     */
    private fun enterFromList(me: User, name: String): MainActivity {
        // The token is saved before the IM login and before MainActivity starts, so both act as
        // [me].
        UserInfoManger.instance.saveToken(server.users.issueToken(me.phone))
        PonyIMManger.instance.loginIM()
        val main = Screens.launch(MainActivity::class.java)
        // Waits for the main screen to load the profile; the party tab is opened only after
        // userInfo is set.
        Screens.run(20_000) { UserInfoManger.instance.userInfo != null }
        val page = openRoomTab(main, "闲聊", "chat").requireView()
        // The page's rooms load asynchronously, so the test waits for [name] to show before it
        // taps a row.
        Screens.run(5_000) { name in textsOf(page) }
        // Taps adapter position 0, so the room called [name] must be the first room on that page;
        // the !! throws if that row has no view holder.
        click(page.findViewById<RecyclerView>(R.id.rvRecycle).findViewHolderForAdapterPosition(0)!!.itemView)
        return main
    }

    private fun enter(me: User, name: String): VoiceRoomChatActivity {
        enterFromList(me, name)
        // The cast fails if the tap started anything other than VoiceRoomChatActivity, so a
        // refused entry shows up here as a ClassCastException or a missing activity.
        return (Screens.next() as VoiceRoomChatActivity).also { chat -> Screens.run(5_000) { name in Screens.texts(chat) } }
    }

    /** As [enter], the room built by a controller, which can recreate it as a rotation does. */
    private fun enterRecreatable(me: User, name: String): ActivityController<VoiceRoomChatActivity> {
        enterFromList(me, name)
        // Builds the room from the intent the list tap started, instead of letting it start by
        // itself, so the returned controller can recreate, pause, stop and destroy it; setup()
        // takes it through create, start and resume.
        return Robolectric.buildActivity(VoiceRoomChatActivity::class.java, Screens.nextIntent()).setup().also { c -> Screens.run(5_000) { name in Screens.texts(c.get()) } }
    }

    /** Item [i] of a list, laid out the width of a phone screen and scrolled to (under Robolectric an item of these horizontal lists fills the width). */
    private fun item(rv: RecyclerView, i: Int): View {
        // Scrolling first makes the layout pass bind position [i].
        rv.scrollToPosition(i)
        // Without an explicit measure and layout the list has no size, no holder is bound and the
        // !! below throws; 1080 wide and up to 600 high gives every horizontal item the full
        // width.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Searches only each top-level fragment's own view tree, which includes views of child
     * fragments inside it, for a shown TextView reading [text]; null if none matches.
     */
    private fun inSheet(chat: VoiceRoomChatActivity, text: String) = chat.supportFragmentManager.fragments.firstNotNullOfOrNull { it.view?.let { v -> viewWithText(v, text) } }
    /**
     * ShadowDialog keeps dialogs already dismissed in its list, so only those still showing are
     * searched.
     */
    private fun inDialog(text: String) = ShadowDialog.getShownDialogs().filter { it.isShowing }.firstNotNullOfOrNull { viewWithText(it.window!!.decorView, text) }
    /**
     * Reads and writes of server state are done holding the server's monitor, the same lock the
     * tests take when they change a room by hand.
     */
    private fun <T> locked(f: () -> T) = synchronized(server) { f() }

    /**
     * Zeroing lastClickTime lets taps made close together all pass the app's last-click check; 300
     * ms then runs the work the tap queued.
     */
    private fun click(v: View) { lastClickTime = 0; v.performClick(); Screens.run(300) }
    /**
     * Seat i is adapter position i of seat_rv; an empty seat i shows the label (i+1)号麦, so seat 0
     * is 1号麦 and seat 1 is 2号麦.
     */
    private fun seat(chat: VoiceRoomChatActivity, i: Int) = chat.findViewById<RecyclerView>(R.id.seat_rv).findViewHolderForAdapterPosition(i)!!.itemView
    /**
     * Depth-first, exact text match. A hidden container is still descended into, but isShown is
     * false for everything under it, so nothing hidden is returned.
     */
    private fun viewWithText(v: View, text: String): View? = if (v is TextView && v.text.toString() == text && v.isShown) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { viewWithText(g.getChildAt(it), text) } }

    @Test
    fun enteringARoomFromTheListShowsItAndBackLeavesIt() {
        val owner = user("13800000301", "房主小王")
        // The tag 闲聊 puts the room on the page enterFromList opens, and the notice is one of the
        // texts checked after entry.
        val room = server.rooms.open(owner, "周末夜聊", "chat", "闲聊").apply { notice = "欢迎新朋友" }
        ownerGroup(owner, room)
        val me = user("13800000302", "路人甲")
        val chat = enter(me, "周末夜聊")
        // 在线 2 counts the owner and the visitor, and 1号麦 shows that seat 0 is still empty.
        assertTrue(Screens.describe(chat), Screens.texts(chat).containsAll(listOf("周末夜聊", "欢迎新朋友", "在线 2", "1号麦")))
        assertEquals(setOf(owner.id, me.id), locked { room.online.toSet() })
        chat.onBackPressed()
        Screens.run(5_000) { chat.isFinishing }
        // Back removes only the visitor from room.online; the owner stays.
        assertEquals(setOf(owner.id), locked { room.online.toSet() })
    }

    @Test
    fun aKickedUserIsToldAndStaysOnTheList() {
        val room = server.rooms.open(user("13800000303", "房主"), "深夜K歌", "chat")
        val me = user("13800000304", "路人乙")
        // The kick is recorded on the server before the tap, so the server refuses the entry.
        locked { room.kicked += me.id }
        enterFromList(me, "深夜K歌")
        Screens.run(5_000) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("你已被踢出该房间", ShadowToast.getTextOfLatestToast())
        // Apart from the toast, no activity was started, so the user is still on the list.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun aVisitorTakesAnEmptySeatAndOpensTheMic() {
        val owner = user("13800000305", "房主")
        val room = server.rooms.open(owner, "午后闲聊", "chat")
        ownerGroup(owner, room)
        val me = user("13800000306", "路人丙")
        val chat = enter(me, "午后闲聊")
        // Tapping empty seat 1 sits the visitor there; the seat then shows the nickname in place
        // of 2号麦.
        click(seat(chat, 1))
        Screens.run(5_000) { "路人丙" in Screens.texts(chat) }
        assertEquals(me.id, locked { room.seats[1].user })
        assertTrue(Screens.describe(chat), "2号麦" !in Screens.texts(chat))
        click(chat.findViewById(R.id.mic_btn))
        Screens.run(5_000) { chat.findViewById<View>(R.id.mic_btn).isSelected }
        // Both the mic button's selected state and the seat's micOn on the server (1) must have
        // changed.
        assertTrue(chat.findViewById<View>(R.id.mic_btn).isSelected && locked { room.seats[1].micOn } == 1)
    }

    @Test
    fun aLockedSeatShowsTheServersRefusal() {
        val owner = user("13800000307", "房主")
        // Seat 2 is locked on the server before anyone enters, so the visitor's tap must bring
        // back the refusal text in a dialog.
        val room = server.rooms.open(owner, "锁麦房", "chat").apply { seats[2].lock = 1 }
        ownerGroup(owner, room)
        val chat = enter(user("13800000308", "路人丁"), "锁麦房")
        click(seat(chat, 2))
        Screens.run(5_000) { inDialog("该麦位已被房主锁住") != null }
        assertTrue(inDialog("该麦位已被房主锁住") != null)
        // The seat stays empty: a user id of 0L means nobody sits there.
        assertEquals(0L, locked { room.seats[2].user })
    }

    @Test
    fun theOwnerKicksASeatedUserFromTheirCardStillShownAfterARotation() {
        val owner = user("13800000309", "房主老李")
        val guest = user("13800000310", "捣乱的人")
        // The guest is put online and on seat 0 directly on the server; no IM group is created for
        // this test.
        val room = server.rooms.open(owner, "老李的房间", "chat").apply { online += guest.id; seats[0].user = guest.id }
        val controller = enterRecreatable(owner, "老李的房间")
        val chat = controller.get()
        assertTrue(Screens.describe(chat), "捣乱的人" in Screens.texts(chat))
        click(seat(chat, 0))
        // The user card is a fragment whose view holds the guest's nickname.
        Screens.run(5_000) { chat.supportFragmentManager.fragments.any { it.view?.let { v -> viewWithText(v, "捣乱的人") } != null } }
        // recreate() builds a new activity; the card fragment must be restored on it, which the
        // next wait checks.
        controller.recreate()
        val again = controller.get()
        Screens.run(5_000) { again.supportFragmentManager.fragments.any { it.view?.let { v -> viewWithText(v, "捣乱的人") } != null } }
        val card = again.supportFragmentManager.fragments.first { it.view?.let { v -> viewWithText(v, "捣乱的人") } != null }
        click(card.requireView().findViewById(R.id.tv_kick_room))
        // The kick asks for confirmation in a dialog before it reaches the server.
        click(inDialog("确认")!!)
        Screens.run(5_000) { locked { guest.id in room.kicked } }
        // The activity is destroyed before the last check, so the check covers the server state
        // alone.
        controller.pause().stop().destroy()
        // A kick has three effects on the server: the guest is in kicked, not in online, and seat
        // 0 is empty again.
        assertTrue(locked { guest.id in room.kicked && guest.id !in room.online && room.seats[0].user == 0L })
    }

    @Test
    fun theFirstRechargeOfferShowsItsGoodsAgainWhenTheRoomIsRecreated() {
        val owner = user("13800000321", "房主小赵")
        server.rooms.open(owner, "小赵的房间", "chat")
        val controller = enterRecreatable(owner, "小赵的房间")
        click(controller.get().findViewById(R.id.first_recharge_entry))
        Screens.run(5_000) { controller.get().supportFragmentManager.fragments.any { it is FirstRechargeDialog } }
        controller.recreate()
        // Gives the recreated room time to load and restore its dialogs before they are read.
        Screens.run(1_000)
        val offers = controller.get().supportFragmentManager.fragments.filterIsInstance<FirstRechargeDialog>()
        val goods = listOf("首充特惠", "6元得60酒币", "30元得300酒币", "98元得980酒币")
        // For each FirstRechargeDialog, the goods texts it shows; the check needs every restored
        // dialog to show all four.
        val shown = offers.map { d -> goods.filter { viewWithText(d.requireView(), it) != null } }
        controller.pause().stop().destroy()
        // besides the offer brought back, the room's view model hands its last answer to the recreated room, which shows it once more
        assertTrue(shown.toString(), shown.isNotEmpty() && shown.all { it == goods })
    }

    @Test
    fun aSeatTheOwnerLocksShowsLockedAndUnlocksFromItsSheet() {
        val owner = user("13800000312", "房主阿明")
        val room = server.rooms.open(owner, "阿明的房间", "chat")
        val chat = enter(owner, "阿明的房间")
        click(seat(chat, 2))
        Screens.run(5_000) { inSheet(chat, "锁住麦位") != null }
        click(inSheet(chat, "锁住麦位")!!)
        // The lock is first awaited on the activity's roomInfo, which it gets from the server's
        // answer, and then checked on the server itself.
        Screens.run(5_000) { chat.roomInfo?.seat_info?.seats?.get(2)?.is_lock == 1 }
        assertEquals(1, locked { room.seats[2].lock })
        // A second tap on the now-locked seat must open a sheet offering unlock instead of lock.
        click(seat(chat, 2))
        Screens.run(5_000) { inSheet(chat, "解锁麦位") != null }
        val unlock = inSheet(chat, "解锁麦位")
        assertTrue("the seat's sheet offers no unlock", unlock != null)
        click(unlock!!)
        // Unlocking sets the seat's lock back to 0 on the server.
        Screens.run(5_000) { locked { room.seats[2].lock } == 0 }
        assertEquals(0, locked { room.seats[2].lock })
    }

    @Test
    fun theOwnerInvitesAnOnlineUserFromAnEmptySeat() {
        val owner = user("13800000313", "房主阿青")
        val guest = user("13800000314", "听众小美")
        // The guest is only online, not seated, so the owner's list of online users includes them.
        val room = server.rooms.open(owner, "阿青的房间", "chat").apply { online += guest.id }
        val chat = enter(owner, "阿青的房间")
        click(seat(chat, 1))
        Screens.run(5_000) { inSheet(chat, "邀请上麦") != null }
        click(inSheet(chat, "邀请上麦")!!)
        // A lambda, so that each call looks the dialog up again; it may not exist yet when this
        // line runs.
        val list = { chat.supportFragmentManager.fragments.filterIsInstance<VoiceRoomListDialog>().firstOrNull() }
        Screens.run(5_000) { list()?.adapter?.data?.any { it.nick_name == "听众小美" } == true }
        assertTrue(inSheet(chat, "在线2人") != null)
        // The guest's row is found by its index in the adapter's data, then laid out and bound
        // through item().
        val row = item(list()!!.requireView().findViewById(R.id.user_list_rv), list()!!.adapter.data.indexOfFirst { it.nick_name == "听众小美" })
        click(row.findViewById(R.id.tv_accept_action))
        Screens.run(5_000) { locked { guest.id in room.invites } }
        // Accepting the row records an invitation on the server; it does not seat the guest.
        assertTrue(locked { guest.id in room.invites })
    }

    @Test
    fun theOwnerAcceptsOneSeatRequestFromTheRoomsRequestListAndRefusesAnother() {
        val owner = user("13800000315", "房主阿光")
        val first = user("13800000316", "想上麦的甲")
        val second = user("13800000317", "想上麦的乙")
        // With needRequest = 1 and both users queued, the room starts with two pending seat
        // requests.
        val room = server.rooms.open(owner, "阿光的房间", "chat").apply { needRequest = 1; online += listOf(first.id, second.id); requests += listOf(first.id, second.id) }
        val chat = enter(owner, "阿光的房间")
        val list = { chat.supportFragmentManager.fragments.filterIsInstance<VoiceRoomListDialog>().firstOrNull() }
        // Each answer reopens the request list, waits for rows and taps [action] on row 0, which
        // is whichever request is still pending.
        fun answer(action: Int) {
            click(chat.findViewById(R.id.request_mic_btn))
            Screens.run(5_000) { list()?.adapter?.data?.isNotEmpty() == true }
            click(item(list()!!.requireView().findViewById(R.id.user_list_rv), 0).findViewById(action))
        }
        assertTrue(Screens.describe(chat), "申请上麦 2" in Screens.texts(chat))
        answer(R.id.tv_accept_action)
        Screens.run(5_000) { "想上麦的甲" in Screens.texts(chat) }
        // Accepting puts the first user on screen and the request count drops from 2 to 1.
        assertTrue(Screens.describe(chat), Screens.texts(chat).containsAll(listOf("想上麦的甲", "申请上麦 1")))
        // The accepted user takes seat 0, the first free seat.
        assertEquals(first.id, locked { room.seats[0].user })
        answer(R.id.tv_reject_action)
        Screens.run(5_000) { "申请上麦 0" in Screens.texts(chat) }
        assertTrue(Screens.describe(chat), "申请上麦 0" in Screens.texts(chat) && "想上麦的乙" !in Screens.texts(chat))
        // Refusing clears the last request without giving the second user a seat.
        assertTrue(locked { room.requests.isEmpty() && room.seatOf(second.id) == null })
    }

    @Test
    fun aGiftSentWithPickAllWhileISitOnASeatGoesToTheOtherSeatedUsers() {
        val owner = user("13800000318", "房主阿花")
        val guest = user("13800000319", "麦上的人")
        // Owner on seat 2 and guest on seat 0; seat 1 is left for the sender.
        val room = server.rooms.open(owner, "阿花的房间", "chat").apply { online += guest.id; seats[0].user = guest.id; seats[2].user = owner.id }
        ownerGroup(owner, room)
        val me = user("13800000320", "送礼的人")
        // The sender starts with 50 coins.
        server.wallet.coins[me.id] = 50
        val chat = enter(me, "阿花的房间")
        click(seat(chat, 1))
        Screens.run(5_000) { Screens.found(seat(chat, 1), "送礼的人").isNotEmpty() }
        click(chat.findViewById(R.id.gift_btn))
        val dialog = chat.supportFragmentManager.fragments.filterIsInstance<BarGiftShopDialog>().single().requireView()
        val rv = dialog.findViewById<RecyclerView>(R.id.gift_shop_rv)
        // The shop is ready once its list holds two gifts.
        Screens.run(5_000) { rv.adapter?.itemCount == 2 }
        click(dialog.findViewById(R.id.tv_pick_all))
        // An UNSPECIFIED measure (spec 0) and a 1080×1920 layout give the gift rows views, so
        // position 0 has a holder.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        click(rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.gift_send_tv))
        Screens.run(5_000) { dialog.findViewById<TextView>(R.id.left_coins_tv).text == "30酒币" }
        assertEquals("30酒币", dialog.findViewById<TextView>(R.id.left_coins_tv).text.toString())
        // One send with pick-all leaves 30 of 50 coins, so 20 were spent in total. Gifts reach the
        // guest and the owner but not the sender, even though the sender is seated.
        assertEquals(setOf(guest.id, owner.id), locked { server.wallet.gifts.map { it.to }.toSet() })
    }

    @Test
    fun theOwnerEditsTheRoomFromItsMoreMenuWithANewCover() {
        val owner = user("13800000311", "房主小周")
        val room = server.rooms.open(owner, "小周的房间", "chat").apply { notice = "旧公告" }
        val chat = enter(owner, "小周的房间")
        click(chat.findViewById(R.id.more_btn))
        // The more menu is a fragment; the test waits until its room-settings entry is shown.
        Screens.run(2_000) { chat.supportFragmentManager.fragments.any { it.view?.findViewById<View>(R.id.ly_room_set)?.isShown == true } }
        click(chat.supportFragmentManager.fragments.mapNotNull { it.view?.findViewById<View>(R.id.ly_room_set) }.first())
        // The settings entry opens VoiceRoomCreateActivity in its edit form.
        val edit = Screens.next() as VoiceRoomCreateActivity
        val name = edit.findViewById<EditText>(R.id.et_room_name)
        // The form is filled from the room asynchronously, so the name field is awaited first.
        Screens.run(5_000) { name.text.toString() == "小周的房间" }
        assertEquals(listOf("编辑房间", "旧公告"), listOf(edit.findViewById<TextView>(R.id.tv_title).text.toString(),
            edit.findViewById<EditText>(R.id.et_room_notice).text.toString()))

        val file = File(edit.cacheDir, "cover.png").apply { writeBytes(byteArrayOf(5, 6, 7)) }
        // Storage and audio permissions are granted so the tap on the cover opens the picture
        // selector and no permission prompt is shown.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
        click(edit.findViewById(R.id.iv_room_avatar))
        // The selector's static listener is set only once the selector opens, so the test waits
        // for it before handing back the picked file.
        Screens.run(5_000) { PictureSelectionConfig.listener != null }
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply {
            fileName = file.name; path = file.path; androidQToPath = file.path; compressPath = file.path }))
        // the upload's answer reaches the screen after the server stored the object: the cover is set then
        Screens.run(20_000) { edit.roomCover != null }
        name.setText("小周的K歌房")
        // Picks tag item 1 and background item 2; the server check below expects category sing,
        // tag 唱歌 and bg_2.png from these picks.
        listOf(R.id.create_room_tag_rv to 1, R.id.create_room_bg_rv to 2).forEach { (rv, i) ->
            click(item(edit.findViewById(rv), i)) }
        click(edit.findViewById(R.id.confirm_btn))
        // Saving opens a fresh VoiceRoomChatActivity; up to 20 s are allowed for it to start.
        val reopened = Screens.next(20_000, VoiceRoomChatActivity::class.java) as VoiceRoomChatActivity
        Screens.run(5_000) { "小周的K歌房" in Screens.texts(reopened) }
        assertTrue(Screens.describe(reopened), "小周的K歌房" in Screens.texts(reopened) && edit.isFinishing)
        locked { assertEquals(listOf("小周的K歌房", "sing", "唱歌", "${server.root}/voice_room/bg_2.png"), listOf(room.name, room.category, room.tag, room.bg)) }
        // The cover stored on the server must hold exactly the picked file's bytes.
        assertTrue(server.storedObject(locked { room.cover }!!)!!.contentEquals(file.readBytes()))
    }
}
