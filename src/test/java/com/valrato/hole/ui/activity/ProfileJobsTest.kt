/*
 * Tests the profile screens end to end against the fake server: another user's page, the user's
 * own page and edit screens, and the photo gallery. Every test first calls login(), which makes
 * sure both seeded accounts exist, saves the first user's token and logs into IM. Helpers then
 * reach screens either by launching PersonalInfoActivity directly or by going through the mine
 * tab. Picture picking is simulated by handing a file to the picture selector's static listener.
 * Results are checked both on screen and in the server's stores (profile, follows, visitors,
 * wallet, medias, blocks).
 */
package com.valrato.hole.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.imsdk.v2.IMServer
import com.valrato.hole.R
import com.valrato.hole.Screens
import com.valrato.hole.entity.userInfo.UserGalleryEntity.Media
import com.valrato.hole.extend.lastClickTime
import com.valrato.hole.manger.PonyIMManger
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.activity.user.DeleteImageDialog
import com.valrato.hole.ui.activity.user.PersonalGalleryActivity
import com.valrato.hole.ui.activity.user.PersonalInfoActivity
import com.valrato.hole.ui.activity.user.PersonalInfoEditActivity
import com.valrato.hole.ui.activity.user.PersonalInfoEditIntroductionActivity
import com.valrato.hole.ui.activity.accompany.AccompanyStoreActivity
import com.google.gson.JsonParser
import com.google.android.material.tabs.TabLayout
import android.widget.ImageView
import android.widget.TextView
import com.valrato.hole.ui.dialog.CoinRechargeDialog
import com.valrato.hole.ui.dialog.CommonUseDialog
import com.valrato.hole.ui.dialog.ProvinceAndCitySelectorDialog
import android.widget.NumberPicker
import com.valrato.hole.ui.fragment.OtherUserMoreDialog
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Profile: another user's page, editing my profile, the gallery. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {
    private val server = Screens.server()
    /**
     * Lazy because the accounts come into being only when login() issues their tokens; reading
     * them earlier would hit the !!.
     */
    private val me by lazy { server.user("13800000001")!! }
    private val other by lazy { server.user("13800000002")!! }

    @After
    fun stop() {
        server.stop()
        IMServer.reset()
    }

    private fun login() {
        // Issuing a token for the second phone is done only so that account exists; the saved
        // token is the first user's.
        server.users.issueToken("13800000002")
        UserInfoManger.instance.saveToken(server.users.issueToken("13800000001"))
        PonyIMManger.instance.loginIM()
    }
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).let { lastClickTime = 0; it.performClick() }
    /**
     * The user id travels as a string extra, together with a "bottle" source extra.
     */
    private fun profileOf(id: Long) = Screens.launch(PersonalInfoActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity::class.java).putExtra("userId", id.toString()).putExtra("source", "bottle"))
    /**
     * Polls until every text is on screen, then asserts the same, with a dump of the screen as the
     * failure message.
     */
    private fun shows(a: Activity, vararg t: String) = Screens.run(5_000) { Screens.texts(a).containsAll(t.toList()) }
        .let { assertTrue(Screens.describe(a), Screens.texts(a).containsAll(t.toList())) }

    @Test
    fun anotherUsersPageShowsTheirProfileCountsTheVisitAndFollowsThenUnfollows() {
        login()
        other.profile.apply { addProperty("nickname", "小桥"); addProperty("intro", "流水人家") }
        val a = profileOf(other.id)
        shows(a, "小桥", "流水人家", "关注")
        // Opening another user's page records the viewer in that user's visitor set on the server.
        assertEquals(setOf(me.id), server.mine.visitors[other.id])
        // The accompany entry stays hidden for a user who has no accompany profile.
        assertEquals(View.GONE, a.findViewById<View>(R.id.iv_accompany_store).visibility)
        click(a, R.id.tv_follow)
        shows(a, "取消关注")
        assertEquals(setOf(other.id), server.social.follows[me.id])
        assertTrue(Screens.describe(a), "关注" !in Screens.texts(a))
        click(a, R.id.tv_unfollow)
        // Unfollowing empties the follow set, or leaves no entry at all, hence isNullOrEmpty.
        Screens.run(5_000) { server.social.follows[me.id].isNullOrEmpty() }
        shows(a, "关注")
        assertTrue(Screens.describe(a), "取消关注" !in Screens.texts(a))
    }

    @Test
    fun aWeChatUnlockWithTooFewCoinsOffersARechargeAndSendsNoGift() {
        login()
        // 5 coins is too few for the unlock, so after the confirm the recharge dialog opens, and
        // neither a gift nor a coin change reaches the server.
        server.wallet.coins[me.id] = 5
        other.profile.apply { addProperty("nickname", "小桥"); addProperty("wx_account", "xiaoqiao88") }
        val a = profileOf(other.id) as FragmentActivity
        shows(a, "小桥")
        click(a, R.id.iv_wechat)
        Screens.confirm()
        Screens.run(5_000) { a.supportFragmentManager.fragments.any { it is CoinRechargeDialog } }
        assertTrue(a.supportFragmentManager.fragments.any { it is CoinRechargeDialog })
        assertTrue(ShadowToast.showedToast("酒币不足"))
        assertFalse(ShadowToast.showedToast("礼物赠送成功"))
        assertEquals(listOf(0, 5), listOf(server.wallet.gifts.size, server.wallet.coins[me.id]))
    }

    @Test
    fun aCompanionsPageShowsTheAccompanyEntryThatOpensTheirStore() {
        login()
        // Giving the other user an accompany profile is what makes the store entry show on their
        // page.
        server.accompany.update(other, JsonParser.parseString("""{"ability_type":"chat","chat_with_way":["voice"],"introduction":"爱聊天"}""").asJsonObject)
        val a = profileOf(other.id)
        val entry = a.findViewById<ImageView>(R.id.iv_accompany_store)
        Screens.run(5_000) { entry.visibility == View.VISIBLE && entry.drawable != null }
        assertEquals(View.VISIBLE, entry.visibility)
        assertTrue(entry.drawable != null)
        click(a, R.id.iv_accompany_store)
        assertEquals(AccompanyStoreActivity::class.java, Screens.next()?.javaClass)
    }

    @Test
    fun myPageShowsMyCountsAndEditingTheIntroductionStoresIt() {
        login()
        // Following one user beforehand should make the user's own following count read "1".
        server.social.follow(me, other)
        val a = profileOf(me.id)
        val following = { a.findViewById<TextView>(R.id.tv_following_cnt).text.toString() }
        Screens.run(5_000) { following() == "1" }
        assertEquals(Screens.describe(a), "1", following())
        click(a, R.id.user_intro_tv)
        val edit = Screens.next() as PersonalInfoEditIntroductionActivity
        edit.findViewById<TextView>(R.id.input_intro_et).text = "爱看海"
        click(edit, R.id.commit_btn)
        Screens.run(5_000) { edit.isFinishing }
        // Robolectric does not pass a finished activity's result back on its own, so the edit
        // screen's result is handed to the profile screen by hand.
        shadowOf(a).receiveResult(edit.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        Screens.run(5_000) { server.profile(me.phone)?.intro == "爱看海" }
        assertEquals("爱看海", server.profile(me.phone)?.intro)
        shows(a, "爱看海")
    }

    @Test
    fun aPlacePickedOnTheEditScreenIsStoredAndShownOnMyPage() {
        login()
        val a = profileOf(me.id) as FragmentActivity
        Screens.run(5_000) { a.findViewById<View>(R.id.edit_info_btn).isShown }
        click(a, R.id.edit_info_btn)
        val edit = Screens.next() as FragmentActivity
        click(edit, R.id.user_location_layout)
        val d = dialog<ProvinceAndCitySelectorDialog>(edit)
        // the wheels turned as a finger does (NumberPicker's own step, which tells the listener)
        val turn = NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java).apply { isAccessible = true }
        // Province index 3 and then city index 1 are expected to give the place asserted below.
        turn.invoke(d.findViewById(R.id.province_wheel), 3, true)
        turn.invoke(d.findViewById(R.id.city_wheel), 1, true)
        d.findViewById<View>(R.id.tvSure).performClick()
        shows(a, "浙江宁波")
        assertEquals(listOf("浙江", "宁波"), server.profile(me.phone)!!.let { listOf(it.province, it.city) })
    }

    @Test
    fun theMoreMenuBlocksTheUserAndTheChatButtonGreetsAndOpensTheChat() {
        login()
        val a = profileOf(other.id) as FragmentActivity
        // A condition-free run that only lets the page load for up to 2 s before the chat button
        // is tapped.
        Screens.run(2_000)
        click(a, R.id.btn_go_to_chat)
        val chat = Screens.nextIntent()
        // The chat screen's class is matched by its name suffix; the name is also the failure
        // message.
        assertTrue(chat?.component?.className.orEmpty(), chat?.component?.className.orEmpty().endsWith("C2CChatActivity"))
        click(a, R.id.more_btn)
        Screens.run(5_000) { a.supportFragmentManager.fragments.any { it is OtherUserMoreDialog && it.view != null } }
        val more = a.supportFragmentManager.fragments.first { it is OtherUserMoreDialog }.requireView()
        assertEquals("拉黑", more.findViewById<android.widget.TextView>(R.id.black_list_btn).text)
        lastClickTime = 0
        more.findViewById<View>(R.id.black_list_btn).performClick()
        Screens.run(5_000) { server.safety.blocked(me.id, other.id) }
        // The block is stored on the server under the blocker's id and keyed by the blocked user's
        // id.
        assertEquals(setOf(other.id), server.safety.blocks[me.id]?.keys)
    }

    /** Hands the picture selector's listener a picked file, as the gallery screen does; waits for it to open first. */
    private fun pick(a: Activity, button: View): ByteArray {
        // Fixed image bytes, written to a cache file and returned so the stored upload can be
        // compared byte for byte.
        val bytes = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")
        val file = File(a.cacheDir, "p.png").apply { writeBytes(bytes) }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // Cleared first, so the wait below can only succeed on the listener that this tap's
        // selector installs.
        PictureSelectionConfig.listener = null
        lastClickTime = 0
        button.performClick()
        Screens.run(5_000) { PictureSelectionConfig.listener != null }
        // Every path field points at the same file, so whichever path the screen reads, it finds
        // the image.
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply {
            fileName = file.name; path = file.path; androidQToPath = file.path; compressPath = file.path }))
        return bytes
    }
    /** The mine tab, then one of its buttons, as a user goes. */
    private fun fromMineTab(id: Int): Activity {
        val main = Screens.launch(MainActivity::class.java)
        click(main, R.id.tab_mine)
        // The pager gets its adapter only after the tab's profile request answers; the buttons
        // tapped next depend on that.
        Screens.run(20_000) { main.findViewById<androidx.viewpager.widget.ViewPager>(R.id.my_view_page)?.adapter != null }  // the tab's own profile answer
        click(main, id)
        return Screens.next()!!
    }
    /**
     * Waits until the gallery adapter holds exactly n items, then asserts it, and returns the list
     * for further use.
     */
    private fun wall(a: Activity, n: Int) = a.findViewById<RecyclerView>(R.id.rv_gallery).also { rv ->
        Screens.run(5_000) { (rv.adapter as BaseQuickAdapter<*, *>).data.size == n }
        assertEquals(n, (rv.adapter as BaseQuickAdapter<*, *>).data.size)
    }
    private inline fun <reified T> dialog(a: FragmentActivity): View {
        Screens.run(5_000) { a.supportFragmentManager.fragments.any { it is T && it.view != null } }
        // The last matching fragment is taken, so a dialog reopened later is found rather than an
        // older one.
        return a.supportFragmentManager.fragments.last { it is T }.requireView()
    }

    @Test
    fun editingMyProfileShowsItAndUploadsAndSavesANewAvatarThatLoads() {
        login()
        me.profile.addProperty("nickname", "小树")
        // With the old avatar removed, any avatar the server holds afterwards must be the new
        // upload.
        me.profile.remove("avatar")  // no picture before the new one
        val a = fromMineTab(R.id.tv_edit_profile) as PersonalInfoEditActivity
        shows(a, "小树")
        val bytes = pick(a, a.findViewById(R.id.avatar_iv))
        Screens.run(10_000) { server.profile(me.phone)?.avatar?.contains("/avatar/avatar_") == true }
        val avatar = server.profile(me.phone)!!.avatar!!
        // The stored name follows avatar_<user id>_<digits>.png under /avatar/.
        assertTrue(avatar, avatar.matches(Regex(".*/avatar/avatar_${me.id}_\\d+\\.png")))
        assertTrue(avatar, avatar.startsWith("https://") || avatar.startsWith("http://"))
        // The server's stored object must hold exactly the picked bytes.
        assertArrayEquals(bytes, server.storedObject(avatar))
        // the screen shows it, loaded from the address the server answers
        val shown = a.findViewById<ImageView>(R.id.avatar_iv)
        Screens.run(10_000) { shown.drawable != null }
        assertTrue(shown.drawable != null)
    }

    @Test
    fun myAlbumShowsMyPhotosAndAnUploadAddsOne() {
        login()
        server.mine.medias[me.id] = mutableListOf(Media(0, "${server.root}/a.jpg", "${server.root}/a.jpg", 90))
        val a = fromMineTab(R.id.tv_my_album)
        wall(a, 1)
        // The pager is taller than half the window, which shows that the header above it scrolls
        // away.
        assertTrue(Screens.describe(a), a.findViewById<View>(R.id.my_view_page).height > a.window.decorView.height / 2)  // the header scrolls away
        val bytes = pick(a, a.findViewById(R.id.upload_gallery_btn))
        Screens.run(10_000) { server.mine.medias[me.id]!!.size == 2 }
        // The upload is appended as the second media, and its stored bytes match the picked file.
        assertArrayEquals(bytes, server.storedObject(server.mine.medias[me.id]!![1].url))
        wall(a, 2)
    }

    @Test
    fun myPageShowsUploadOnItsAlbumOnlyAndAnotherUsersWallShowsNone() {
        login()
        server.mine.medias[me.id] = mutableListOf(Media(0, "${server.root}/a.jpg", "${server.root}/a.jpg", 90))
        server.mine.medias[other.id] = mutableListOf(Media(0, "${server.root}/b.jpg", "${server.root}/b.jpg", 91))
        // Taps tab i of the page's tab layout, then lets the UI settle for 500 ms.
        val tab = { a: Activity, i: Int -> lastClickTime = 0; a.findViewById<TabLayout>(R.id.tab_layout).getTabAt(i)!!.view.performClick(); Screens.run(500) }
        val mine = fromMineTab(R.id.ly_user_info)
        wall(mine, 1)
        // On the user's own page, tab 1 offers the upload button and tab 0 does not.
        listOf(1 to true, 0 to false).forEach { (i, shown) -> tab(mine, i); assertEquals(Screens.describe(mine), shown, "上传照片" in Screens.texts(mine)) }
        val theirs = profileOf(other.id)
        wall(theirs, 1)
        tab(theirs, 1)
        // Another user's page never shows the upload button, even on the same tab.
        assertTrue(Screens.describe(theirs), "上传照片" !in Screens.texts(theirs))
    }

    @Test
    fun theViewerTopsAPhotoAndDeletesItFromTheWallThatShowsIt() {
        login()
        val (p, q, r) = listOf("a", "b", "c").map { "${server.root}/$it.jpg" }
        // p starts pinned (is_top 1); q and r are not.
        server.mine.medias[me.id] = mutableListOf(Media(1, p, p, 90), Media(0, q, q, 91), Media(0, r, r, 92))
        val wall = wall(fromMineTab(R.id.tv_my_album), 3)
        // Calls the adapter's item click listener directly and returns its data list. The list is
        // live, so later changes show up in shown.
        val tap = { i: Int -> (wall.adapter as BaseQuickAdapter<*, *>).also { it.getOnItemClickListener()!!.onItemClick(it, wall, i) }.data }
        // Opens the viewer on index 1, which is q.
        val shown = tap(1)
        val g = Screens.next() as PersonalGalleryActivity
        click(g, R.id.more_btn)
        dialog<DeleteImageDialog>(g).findViewById<View>(R.id.chat_btn).let { lastClickTime = 0; it.performClick() }
        Screens.run(5_000) { shown[0] == q }
        // Pinning q moves it to the front with is_top 1 while p keeps its own 1: the order becomes
        // q, p, r.
        assertEquals(listOf(q to 1, p to 1, r to 0), server.mine.medias[me.id]!!.map { it.url to it.is_top })
        // a second 置顶 on it removes the top
        click(g, R.id.more_btn)
        dialog<DeleteImageDialog>(g).findViewById<View>(R.id.chat_btn).let { lastClickTime = 0; it.performClick() }
        Screens.run(5_000) { server.mine.medias[me.id]!![0].url == p }
        // Unpinning q drops it back behind p, leaving only p pinned.
        assertEquals(listOf(p to 1, q to 0, r to 0), server.mine.medias[me.id]!!.map { it.url to it.is_top })
        click(g, R.id.more_btn)
        dialog<DeleteImageDialog>(g).findViewById<View>(R.id.report_btn).let { lastClickTime = 0; it.performClick() }
        dialog<CommonUseDialog>(g).findViewById<View>(R.id.stvRightBtn).let { lastClickTime = 0; it.performClick() }
        Screens.run(5_000) { shown.size == 2 }
        // The confirmed delete removes q, the photo the viewer is showing, from both the server
        // and the wall's data.
        assertEquals(listOf(p, r), server.mine.medias[me.id]!!.map { it.url })
        assertEquals(listOf(p, r), shown)
        // back on the wall, each row opens its own photo
        click(g, R.id.back_btn)
        listOf(p to 90, r to 92).forEachIndexed { i, photo ->
            tap(i)
            val v = Screens.next() as PersonalGalleryActivity
            // The viewer's intent carries parallel lists of image urls and media ids. The entry at
            // the current index must be the tapped photo's url with its id, 90 for p and 92 for r.
            assertEquals(photo, v.intent.let { it.getStringArrayListExtra("images")!![v.currentImageIndex] to it.getIntArrayExtra("mediaIds")!![v.currentImageIndex] })
        }
    }
}
