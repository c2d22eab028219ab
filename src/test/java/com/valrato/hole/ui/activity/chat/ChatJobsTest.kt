/*
 * Robolectric tests of one-to-one IM chats and of the pop-ups shown on reaching the foreground,
 * run against an in-process server and IM replacement. Most tests call meAndFriend or openChat to
 * create the user and 小雨 and log the user in. 小雨's messages then arrive through IMServer.send.
 * Checks read chat texts and images, dialogs and server state. To see what the partner got, a test
 * logs out of IM, logs in as the partner, and then reads the conversation or opens their chat.
 * Screens built by controllers are kept in fields so that stop can destroy them before ending the
 * server and resetting IM.
 */
package com.valrato.hole.ui.activity.chat

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.draggable.library.extension.glide.MD5Utils
import com.google.gson.JsonObject
import com.tencent.imsdk.v2.IMServer
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.MessageRecyclerView
import com.valrato.hole.R
import com.valrato.hole.Screens
import com.valrato.hole.extend.lastClickTime
import com.valrato.hole.manger.PonyIMManger
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.entity.UploadUserActionRspEntity
import com.valrato.hole.entity.UploadUserActionRspEntity.HiUser
import com.valrato.hole.server.ExchangePhoto
import com.valrato.hole.server.User
import com.valrato.hole.ui.dialog.AdVipDialog
import com.valrato.hole.ui.dialog.BarGiftShopDialog
import com.valrato.hole.ui.dialog.ExchangePhotoDialog
import com.valrato.hole.ui.dialog.FlashPhotoDetailDialog
import com.valrato.hole.ui.dialog.UsersSayHiDialog
import com.valrato.hole.utils.AppSDK
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import android.Manifest
import java.io.File
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.valrato.hole.MyApplication
import com.valrato.hole.ui.activity.MainActivity
import com.valrato.hole.ui.activity.SplashActivity
import com.valrato.hole.ui.dialog.createUsersSayHiDialog
import com.valrato.hole.ui.dialog.isUsersSayHiDialogShowing
import com.valrato.hole.ui.dialog.showingUsersSayHiDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/** A one-to-one chat over IM (text, pictures, hi GIFs, flash photos), its settings (pin, do not disturb, block), saying hi to recommended users, photo exchange. */
@RunWith(RobolectricTestRunner::class)
class ChatJobsTest {
    /**
     * A new server per test instance, ended in stop.
     */
    private val server = Screens.server()
    /**
     * Set by meAndFriend or directly by a test; reading either before it is set throws.
     */
    private lateinit var me: User
    private lateinit var friend: User

    /** The chat screen, closed after the test so its IM listener does not outlive it. */
    private var chatScreen: ActivityController<MyC2CChatActivity>? = null
    /** The main screen, left and returned to, closed after the test. */
    private var mainScreen: ActivityController<MainActivity>? = null

    @After
    fun stop() {
        // The controller-built screens are destroyed first, then the server and the IM
        // replacement; screens opened through Screens.launch or Screens.next are not destroyed
        // here.
        chatScreen?.destroy()
        mainScreen?.destroy()
        server.stop()
        IMServer.reset()
    }

    /**
     * Saves a fresh token for the phone, logs in to IM as that user and runs 300 ms so the login
     * can settle. It is also used to switch to the partner after logoutIM.
     */
    private fun login(phone: String) {
        UserInfoManger.instance.saveToken(server.users.issueToken(phone))
        PonyIMManger.instance.loginIM()
        Screens.run(300)
    }

    /** The user, logged in (and to IM), and 小雨. */
    private fun meAndFriend() {
        // issueToken runs first so that server.user finds 小雨's account; 小雨 only logs in later,
        // where a test switches sides.
        server.users.issueToken("13800000002")
        friend = server.user("13800000002")!!.apply { profile.addProperty("nickname", "小雨") }
        login("13800000001")
        me = server.user("13800000001")!!
    }

    /** 小雨 answered a bottle of the user ([withReply]) and wrote 在吗; the user opens the chat as the chat tab does. */
    private fun openChat(withReply: Boolean = false): Activity {
        meAndFriend()
        // With a reply, server.chats.reply records 小雨's answer to bottle 7 and its id goes into
        // the intent; without one, the id is 0.
        val replyId = if (withReply) server.chats.reply(me, friend, 7, "我也喜欢海").id else 0
        // 小雨's 在吗 is sent over IM to the user before the chat opens, and the wait at the end
        // requires it to show.
        IMServer.send("hole_${friend.id}", V2TIMManager.getMessageManager().createTextMessage("在吗"), "hole_${me.id}", null, false)
        // The intent carries chat type 1, 小雨's IM id and name, and the bottle reply id.
        val intent = Intent(RuntimeEnvironment.getApplication(), MyC2CChatActivity::class.java).putExtra("chatType", 1)
            .putExtra("chatId", "hole_${friend.id}").putExtra("chatName", "小雨").putExtra("bottle_reply_id", replyId)
        // Built by a controller and kept in chatScreen so that stop can destroy it.
        chatScreen = Robolectric.buildActivity(MyC2CChatActivity::class.java, intent).setup()
        return chatScreen!!.get().also { a -> Screens.run(5_000) { "在吗" in Screens.texts(a) } }
    }

    /**
     * getConversation answers through a callback. The result is caught in found and polled for up
     * to 2 s; an error leaves found null, so the !! fails.
     */
    private fun conversation(id: String): V2TIMConversation {
        var found: V2TIMConversation? = null
        PonyIMManger.instance.getConversation(id, object : V2TIMValueCallback<V2TIMConversation> {
            override fun onSuccess(t: V2TIMConversation?) { found = t }
            override fun onError(code: Int, desc: String?) {}
        })
        Screens.run(2_000) { found != null }
        return found!!
    }

    /**
     * Lists v and then, depth first, every view below it, with v itself first.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
    /**
     * EditTexts are skipped, so text typed into the input is never taken for a button with the
     * same label.
     */
    private fun button(a: Activity, text: String) = views(a.window.decorView).first { it is TextView && it !is EditText && it.text.toString() == text }

    @Test
    fun theChatShowsThePartnersMessageMarksTheBottleReplyReadSendsTypedTextAndFollowsThePartner() {
        val chat = openChat(withReply = true)
        val reply = server.chats.replies.single()
        assertTrue(Screens.describe(chat), Screens.texts(chat).containsAll(listOf("小雨", "在吗")))
        // Opening the chat marks the bottle reply read on the server.
        Screens.run(3_000) { reply.status == "read" }
        assertEquals("read", reply.status)

        // The chat has exactly one EditText, the message input.
        views(chat.window.decorView).filterIsInstance<EditText>().single().setText("你好呀")
        button(chat, "发送").performClick()
        // Sending the typed text shows it and moves the reply's status from read to imsend.
        Screens.run(3_000) { "你好呀" in Screens.texts(chat) && reply.status == "imsend" }
        assertEquals("imsend", reply.status)
        lastClickTime = 0
        chat.findViewById<View>(R.id.focus_btn).performClick()
        Screens.run(3_000) { chat.findViewById<View>(R.id.focus_btn).visibility == View.GONE }
        // Following sets the relation to 1 on the server and hides the follow button.
        assertEquals(listOf(1, View.GONE), listOf(server.social.relation(me.id, friend.id), chat.findViewById<View>(R.id.focus_btn).visibility))
        // The sent text is checked from 小雨's side: the user logs out of IM, 小雨 logs in, and the
        // conversation with the user must have it as its last message.
        PonyIMManger.instance.logoutIM()
        login("13800000002")
        assertEquals("你好呀", conversation("c2c_hole_${me.id}").lastMessage.textElem.text)
    }

    /**
     * The pictures counted are image views inside the message list that are shown and have a
     * drawable loaded.
     */
    private fun images(chat: Activity) = views(chat.window.decorView).filterIsInstance<MessageRecyclerView>().single()
        .let { views(it) }.filterIsInstance<ImageView>().filter { it.isShown && it.drawable != null }

    @Test
    fun picturesAndHiGifsShowInTheChatAndAFlashPhotoIsStoredAndSeenOnceByThePartner() {
        // The bytes decoded from the embedded Base64 string are written to sea.png, and the stored
        // flash photo is later compared with them byte for byte.
        val png = File(RuntimeEnvironment.getApplication().cacheDir, "sea.png")
            .apply { writeBytes(java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")) }
        val chat = openChat()
        // 小雨 sends an image message with the server's hi GIF URL.
        IMServer.send("hole_${friend.id}", V2TIMManager.getMessageManager().createImageMessage(server.chats.hiGifUrl()), "hole_${me.id}", null, false)
        lastClickTime = 0
        button(chat, "打招呼").performClick()
        // The wait expects the GIF 小雨 sent and one more picture after the 打招呼 tap.
        Screens.run(15_000) { images(chat).size == 2 }
        assertEquals(2, images(chat).size)

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // The listener is cleared so the poll below passes only once the 闪照 tap has opened the
        // picker and set a new one.
        PictureSelectionConfig.listener = null
        lastClickTime = 0
        button(chat, "闪照").performClick()
        Screens.run(5_000) { PictureSelectionConfig.listener != null }
        // The picker's result is delivered directly, with every path of the chosen media pointing
        // at sea.png.
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { fileName = png.name; path = png.path; androidQToPath = png.path; compressPath = png.path }))
        // The upload ends with a flash photo record on the server, read under the server lock.
        Screens.run(8_000) { synchronized(server) { server.chats.flashPhotos.isNotEmpty() } }
        val flash = server.chats.flashPhotos.single()
        // flash.to is 小雨's id, and the stored object at its URL holds the same bytes as sea.png.
        assertEquals(friend.id, flash.to)
        assertTrue(server.storedObject(flash.url)!!.contentEquals(png.readBytes()))
        Screens.run(3_000) { "[闪照]" in Screens.texts(chat) }
        assertTrue(Screens.describe(chat), "[闪照]" in Screens.texts(chat))  // at once in the sender's open chat

        // 小雨 opens the chat as a profile's 私信 does, sees both pictures, and the flash photo once
        me.profile.addProperty("nickname", "阿海")
        server.users.toIm(me)
        PonyIMManger.instance.logoutIM()
        login("13800000002")
        PonyIMManger.instance.startChat("hole_${me.id}", false)
        val theirs = Screens.next(cls = MyC2CChatActivity::class.java) as MyC2CChatActivity
        // 小雨's chat must show both pictures and the [闪照] row.
        Screens.run(15_000) { "[闪照]" in Screens.texts(theirs) && images(theirs).size == 2 }
        assertEquals("阿海", theirs.findViewById<TextView>(R.id.title_tv).text.toString())
        assertEquals(2, images(theirs).size)
        val row = views(theirs.window.decorView).first { it is TextView && it.text.toString() == "[闪照]" }.parent as View
        // The first tap on the row's parent opens the flash photo detail with the stored URL. The
        // second tap only gives the 闪照已销毁 toast, so the photo is seen once.
        row.performClick()
        Screens.run(5_000) { theirs.supportFragmentManager.fragments.any { it is FlashPhotoDetailDialog } }
        assertEquals(flash.url, theirs.supportFragmentManager.fragments.filterIsInstance<FlashPhotoDetailDialog>().single().imageUrl)
        row.performClick()
        assertEquals("闪照已销毁", Screens.toastAfter(5_000))
    }

    private fun rows(chat: Activity) = views(chat.window.decorView).filterIsInstance<MessageRecyclerView>().single()
        .let { views(it) }.filterIsInstance<TextView>().map { it.text.toString() }

    @Test
    fun aGiftSentInTheChatShowsAsARowInBothChats() {
        val chat = openChat() as MyC2CChatActivity
        // The user gets 30 coins on the server before the gift shop opens.
        server.wallet.coins[me.id] = 30
        button(chat, "礼物").performClick()
        Screens.run(5_000) { chat.supportFragmentManager.fragments.any { it is BarGiftShopDialog && it.view != null } }
        val rv = chat.supportFragmentManager.fragments.filterIsInstance<BarGiftShopDialog>().single().requireView().findViewById<RecyclerView>(R.id.gift_shop_rv)
        // The shop lists two gifts once loaded.
        Screens.run(5_000) { rv.adapter?.itemCount == 2 }
        // A measure and a layout at 1080 by 1920 make the RecyclerView create its item views;
        // without them, findViewHolderForAdapterPosition returns null.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        lastClickTime = 0
        // Sends the first gift, whose name and 送出礼物 then show as texts in the message list.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.gift_send_tv).performClick()
        Screens.run(5_000) { "玫瑰" in rows(chat) }
        assertTrue(rows(chat).toString(), rows(chat).containsAll(listOf("玫瑰", "送出礼物")))

        // The same row must reach 小雨's chat once 小雨 logs in and opens it.
        PonyIMManger.instance.logoutIM()
        login("13800000002")
        PonyIMManger.instance.startChat("hole_${me.id}", false)
        val theirs = Screens.next(cls = MyC2CChatActivity::class.java)!!
        Screens.run(8_000) { "玫瑰" in rows(theirs) }
        assertTrue(rows(theirs).toString(), rows(theirs).containsAll(listOf("玫瑰", "送出礼物")))
    }

    @Test
    fun theTitleOpensTheSettingsWhichShowThePartnerAndPinMuteAndBlockTheChat() {
        val chat = openChat()
        lastClickTime = 0
        // The title opens the chat settings screen, which loads 小雨's name and ID.
        chat.findViewById<View>(R.id.title_tv).performClick()
        val details = Screens.next()!!
        Screens.run(5_000) { "ID:${friend.id}" in Screens.texts(details) }
        assertTrue(Screens.describe(details), Screens.texts(details).containsAll(listOf("小雨", "ID:${friend.id}")))
        Screens.run(1_500)  // the block switch listens once the server's black-list check has answered
        // Pin, do not disturb and block are switched on in that order.
        for (id in listOf(R.id.chat_to_top_switch, R.id.disturb_switch, R.id.block_switch)) details.findViewById<SwitchCompat>(id).performClick()
        // Blocking is done once the server records it, and the block map for the user then holds
        // only 小雨.
        Screens.run(3_000) { server.safety.blocked(me.id, friend.id) }
        assertEquals(setOf(friend.id), server.safety.blocks[me.id]?.keys)
        val c = conversation("c2c_hole_${friend.id}")
        // The IM conversation is pinned and its receive option is 2.
        assertEquals(listOf(true, 2), listOf(c.isPinned, c.recvOpt))
        // the IM replacement refuses the blocked user's messages
        assertEquals(20007, IMServer.send("hole_${friend.id}", V2TIMManager.getMessageManager().createTextMessage("还在吗"), "hole_${me.id}", null, false))
        // 500 ms gives a refused message the time it would need to show, if it did.
        Screens.run(500)
        assertTrue(Screens.describe(chat), "还在吗" !in Screens.texts(chat))
    }

    @Test
    fun theCallButtonRingsThePartner() {
        val chat = openChat()
        lastClickTime = 0
        // The call button rings 小雨, and the server then holds exactly one ring, from the user to
        // 小雨.
        chat.findViewById<View>(R.id.invite_cheers_iv).performClick()
        Screens.run(5_000) { synchronized(server) { server.bars.rings.isNotEmpty() } }
        assertEquals(listOf(me.id to friend.id), server.bars.rings.map { it.from.id to it.to.id })
    }

    @Test
    fun onComingToTheForegroundTheHiPopUpOffersTheOnlineUsersNotGreetedYet() {
        // A third user, registered and with to_foreground in actions, is the one the pop-up
        // offers; 小雨 has neither and is not listed.
        server.users.issueToken("13800000003")
        val other = server.user("13800000003")!!.apply { registerComplete = 1; actions += "to_foreground" }
        meAndFriend()
        isUsersSayHiDialogShowing = false
        showingUsersSayHiDialog = null  // an earlier test's, left showing as its process ended
        // Opening the main screen brings the pop-up, and the test waits up to 8 s for it.
        val main = Screens.launch(MainActivity::class.java)
        Screens.run(8_000) { main.supportFragmentManager.fragments.any { it is UsersSayHiDialog } }
        val dialog = main.supportFragmentManager.fragments.filterIsInstance<UsersSayHiDialog>().single()
        assertEquals(listOf(other.id), dialog.info.hi_users?.map { it.user_id })
    }

    @Test
    fun onComingToTheForegroundAUserWithAnAdChatOfferIsOfferedItInsteadOfTheHiPopUp() {
        server.users.issueToken("13800000003")
        server.user("13800000003")!!.apply { registerComplete = 1; actions += "to_foreground" }
        meAndFriend()
        // An ad chat offer is stored for the user, and the AdVipDialog must show in place of the
        // hi pop-up.
        server.config.adChatOffers[me.id] = UploadUserActionRspEntity.CanSeeAdChat(1, "开通会员", "看视频", "看一段视频即可免费聊天", "免费聊天")
        isUsersSayHiDialogShowing = false
        showingUsersSayHiDialog = null  // an earlier test's, left showing as its process ended
        val main = Screens.launch(MainActivity::class.java)
        Screens.run(8_000) { main.supportFragmentManager.fragments.any { it is AdVipDialog } }
        val dialog = main.supportFragmentManager.fragments.filterIsInstance<AdVipDialog>().single().requireView()
        // The dialog's tips show the offer's fifth text and its video button the third.
        assertEquals(listOf("免费聊天", "看视频"), listOf(R.id.tv_tips, R.id.btn_video_ad).map { dialog.findViewById<TextView>(it).text.toString() })
        assertTrue(main.supportFragmentManager.fragments.none { it is UsersSayHiDialog })
    }

    @Test
    fun aReturningUserWhoseHiPopUpCameOnTheSplashSeesItWhenTheMainScreenOpens() {
        server.users.issueToken("13800000003")
        val other = server.user("13800000003")!!.apply { registerComplete = 1; actions += "to_foreground" }
        // Only a token is saved; the splash does the rest of the start-up.
        UserInfoManger.instance.saveToken(server.users.issueToken("13800000001"))
        isUsersSayHiDialogShowing = false
        showingUsersSayHiDialog = null  // an earlier test's, left showing as its process ended
        Screens.launch(SplashActivity::class.java)
        Screens.run(8_000) { MyApplication.app.userHiInfo != null }  // the answer came while the splash was up (as behind an open-screen ad)
        // The splash then starts the main screen, which shows the pop-up from the answer kept in
        // MyApplication.app.userHiInfo.
        val main = Screens.next() as MainActivity
        Screens.run(3_000) { main.supportFragmentManager.fragments.any { it is UsersSayHiDialog } }
        // singleOrNull yields null when no pop-up is shown, so the comparison fails instead of
        // throwing.
        assertEquals(listOf(other.id), main.supportFragmentManager.fragments.filterIsInstance<UsersSayHiDialog>().singleOrNull()?.info?.hi_users?.map { it.user_id })
    }

    @Test
    fun onEachReturnToTheMainScreenThatReturnsAnswerShowsOnceTheHiPopUpAgainAfterOneWasClosed() {
        server.users.issueToken("13800000003")
        server.users.issueToken("13800000004")
        // Of the two users, only the first starts with to_foreground.
        val first = server.user("13800000003")!!.apply { registerComplete = 1; actions += "to_foreground" }
        val second = server.user("13800000004")!!.apply { registerComplete = 1 }
        meAndFriend()
        isUsersSayHiDialogShowing = false
        showingUsersSayHiDialog = null  // an earlier test's, left showing as its process ended
        // Built by a controller kept in mainScreen, so comeBack can pause, stop, restart and
        // resume it and stop can destroy it.
        val main = Robolectric.buildActivity(MainActivity::class.java).also { mainScreen = it }.setup().get()
        fun shown(cls: Class<*>) = main.supportFragmentManager.fragments.filter { cls.isInstance(it) }
        fun comeBack(cls: Class<*>) {  // home, then back to the app: its dialog, and time for any copy
            mainScreen!!.pause().stop()
            Screens.run(1_000)
            mainScreen!!.restart().resume()
            Screens.run(8_000) { shown(cls).isNotEmpty() }
            Screens.run(500)
        }
        Screens.run(8_000) { shown(UsersSayHiDialog::class.java).isNotEmpty() }
        (shown(UsersSayHiDialog::class.java).single() as UsersSayHiDialog).requireDialog().cancel()  // the back key
        // Between visits the first user goes to the background and the second comes to the
        // foreground, so the next pop-up must list only the second.
        first.actions += "to_background"
        second.actions += "to_foreground"
        comeBack(UsersSayHiDialog::class.java)
        val hi = shown(UsersSayHiDialog::class.java).single() as UsersSayHiDialog
        assertEquals(listOf(second.id), hi.info.hi_users?.map { it.user_id })
        // The first avatar's online mark is visible.
        assertEquals(View.VISIBLE, hi.requireView().findViewById<View>(R.id.avatar_1).findViewById<View>(R.id.online_v).visibility)
        hi.requireDialog().cancel()
        // An ad chat offer for the user is added before the next return, which must then show the
        // AdVipDialog.
        server.config.adChatOffers[me.id] = UploadUserActionRspEntity.CanSeeAdChat(1, "开通会员", "看视频", "看一段视频即可免费聊天", "免费聊天")
        comeBack(AdVipDialog::class.java)
        // Exactly one, so the return does not stack a second copy.
        assertEquals(1, shown(AdVipDialog::class.java).size)
    }

    @Test
    fun sayingHiToTheRecommendedUsersSendsThemTheServersHiGifOverImAndReportsEach() {
        server.users.issueToken("13800000003")
        val other = server.user("13800000003")!!
        meAndFriend()
        val main = Screens.launch(MainActivity::class.java)
        // The pop-up's info is built here: its titles, 小雨 and the third user as hi users with
        // their IM ids, the hi_pop queue type and the button title.
        val info = UploadUserActionRspEntity("TA们也在线", "有人想认识你", listOf(friend, other).map { HiUser(im_user_id = "hole_${it.id}", user_id = it.id) },
            say_hi_queue_type = "hi_pop", button_title = "一键打招呼")
        isUsersSayHiDialogShowing = false
        showingUsersSayHiDialog = null  // an earlier test's, left showing as its process ended
        // createUsersSayHiDialog returns a nullable dialog; the !! fails if none is made, and the
        // dialog is shown on the main screen directly.
        val dialog = createUsersSayHiDialog(info) {}!!.also { it.show(main.supportFragmentManager, "") }
        Screens.run(1_000)
        lastClickTime = 0
        // The one-tap hi button greets every listed user.
        dialog.requireView().findViewById<View>(R.id.tv_hi).performClick()
        // The server records one hi action per user, and both have status 0.
        Screens.run(8_000) { server.chats.hiActions.size == 2 }
        assertEquals(setOf(friend.id to 0, other.id to 0), server.chats.hiActions.map { it.to to it.status }.toSet())
        PonyIMManger.instance.logoutIM()
        login("13800000003")
        // The third user, once logged in to IM, finds an image as the last message from the user.
        assertEquals(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, conversation("c2c_hole_${me.id}").lastMessage.elemType)
    }

    @Test
    fun onComingToTheForegroundTheExchangeShowsAnotherUsersPhotoAndTradingUploadsTheUsersOwn() {
        server.users.issueToken("13800000002")
        friend = server.user("13800000002")!!.apply { profile.addProperty("nickname", "小雨") }
        // A two-byte object stored on the server backs 小雨's exchange photo URL.
        server.oss.objects["photos/sky.png"] = byteArrayOf(9, 9)
        // 小雨's photo, with id 99, is added to the server's exchange photos.
        val theirs = ExchangePhoto(99, friend.id, 1, "${server.root}/photos/sky.png").also { server.chats.exchangePhotos += it }
        // Only a token is saved, with no IM login, before the main screen opens.
        UserInfoManger.instance.saveToken(server.users.issueToken("13800000001"))
        me = server.user("13800000001")!!
        // AppSDK's exchange flag and stored answer start cleared for this test.
        AppSDK.isShowingExchangePhoto = false
        AppSDK.exchangePhotoInfoRspEntity = null
        val main = Screens.launch(MainActivity::class.java)  // the foreground report's answer asks for the exchange
        Screens.run(5_000) { main.supportFragmentManager.fragments.any { it is ExchangePhotoDialog } }
        val dialog = main.supportFragmentManager.fragments.filterIsInstance<ExchangePhotoDialog>().single()
        // Showing 小雨's photo marks it seen by the user on the server, and by no one else.
        Screens.run(3_000) { me.id in theirs.seenBy }
        // The dialog shows 小雨's nickname and the exchange's topic title.
        assertEquals(listOf("小雨", "晒一张你今天的天空"), listOf(R.id.nickname_tv, R.id.tv_topic_title).map { dialog.requireView().findViewById<TextView>(it).text.toString() })
        assertEquals(setOf(me.id), theirs.seenBy)

        // The three bytes written to me.png become the user's photo, compared later with what the
        // server stored.
        val file = File(main.cacheDir, "me.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // Cleared as before, so the poll detects the picker opened by the tap.
        PictureSelectionConfig.listener = null
        lastClickTime = 0
        dialog.requireView().findViewById<View>(R.id.ly_exchange_photo).performClick()
        Screens.run(5_000) { PictureSelectionConfig.listener != null }
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { fileName = file.name; path = file.path; androidQToPath = file.path; compressPath = file.path }))
        // Trading records the user in the exchangedWith set of 小雨's photo and stores the user's
        // own exchange photo with the same bytes.
        Screens.run(8_000) { me.id in theirs.exchangedWith }
        assertEquals(setOf(me.id), theirs.exchangedWith)
        assertTrue(server.storedObject(server.chats.exchangePhotos.single { it.owner == me.id }.url)!!.contentEquals(file.readBytes()))
        // The trade ends with a 交换成功 toast.
        Screens.run(3_000) { ShadowToast.showedToast("交换成功") }
        assertTrue(ShadowToast.showedToast("交换成功"))
    }

    @Test
    fun aGiftWhoseAnimationCannotBeDownloadedLeavesTheChatAsItIs() {
        val chat = openChat()
        // No object is stored at this URL, so downloading the animation fails.
        val url = "${server.root}/gift/missing.pag"
        val gift = """{"avatar":"","big_show_url":"$url","gift_icon":"","name":"玫瑰","nick_name":"小雨","video_url":"","send_user_id":${friend.id},"gift_hit_num":1}"""
        // The gift JSON is wrapped as the text of a custom message whose businessID is room_gift.
        val data = JsonObject().apply { addProperty("businessID", "room_gift"); addProperty("text", gift) }.toString()
        IMServer.send("hole_${friend.id}", V2TIMManager.getMessageManager().createCustomMessage(data.toByteArray()), "hole_${me.id}", null, false)
        Screens.run(3_000)
        // No activity is started for the gift's animation.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        // Nothing is cached under the MD5 of the URL, and the chat stays open.
        assertTrue(!File(chat.externalCacheDir, MD5Utils.md5Encode(url)).exists() && !chat.isFinishing)
    }
}
