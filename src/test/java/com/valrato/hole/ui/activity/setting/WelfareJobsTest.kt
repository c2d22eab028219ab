/*
 * Drives the mine tab's welfare entries and the VIP, invite and coupon screens against the test
 * server, whose welfare, mine and config stores the tests seed before launching and read back
 * afterwards. login saves a token for a fixed phone. mineTab opens MainActivity, switches to the
 * mine tab and waits until that tab's ViewPager has an adapter. redeem chains the group entry, its
 * code dialog and the done button, using shown to find each single dialog fragment. Every click
 * here is followed by 300 ms of Screens.run, so its effect settles before the next step.
 */
package com.valrato.hole.ui.activity.setting

import android.view.View
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.valrato.hole.R
import com.valrato.hole.Screens
import com.valrato.hole.Screens.toastAfter
import com.valrato.hole.entity.CouponEntity
import com.valrato.hole.entity.vip.HasVideoAdRspEntity
import com.valrato.hole.extend.lastClickTime
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.server.Benefit
import com.valrato.hole.server.Invite
import com.valrato.hole.server.User
import com.valrato.hole.ui.activity.MainActivity
import com.valrato.hole.ui.activity.vip.InviteFriendActivity
import com.valrato.hole.ui.activity.vip.VipPurchaseActivity
import com.valrato.hole.ui.dialog.ShareInvitePosterDialog
import com.valrato.hole.utils.AppSDK
import com.valrato.hole.ui.dialog.InputCodeDialog
import com.valrato.hole.ui.dialog.MaterialDialog
import com.valrato.hole.ui.dialog.WeChatGroupJoinDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

/** Redeeming a VIP code, inviting friends, the welfare centre and coupons, the reward ad for VIP days. */
@RunWith(RobolectricTestRunner::class)
class WelfareJobsTest {
    private val server = Screens.server()

    @After
    fun stop() = server.stop()

    private fun login(): User {
        UserInfoManger.instance.saveToken(server.users.issueToken("13800000001"))
        return server.user("13800000001")!!
    }

    /**
     * Besides zeroing lastClickTime, this runs Screens for 300 ms after the click, so dialogs
     * opened by it are attached before the next lookup.
     */
    private fun click(v: View) { lastClickTime = 0; v.performClick(); Screens.run(300) }

    private fun mineTab(): MainActivity = Screens.launch(MainActivity::class.java).also {
        click(it.findViewById(R.id.tab_mine))
        // the tab's own profile answer, which sets up its pager and the invite entry
        Screens.run(5_000) { it.findViewById<ViewPager>(R.id.my_view_page)?.adapter != null }
    }

    /**
     * single() throws if no fragment or more than one of type T is attached, so finding one also
     * asserts that exactly one is shown.
     */
    private inline fun <reified T : Fragment> shown(main: MainActivity): T =
        main.supportFragmentManager.fragments.filterIsInstance<T>().single()

    /**
     * Logs in, opens the group entry's dialog, switches to its code input, types the code and taps
     * done; it returns the main screen and the user for the assertions.
     */
    private fun redeem(code: String): Pair<MainActivity, User> {
        val me = login()
        val main = mineTab()
        click(main.findViewById(R.id.ly_invite))
        click(shown<WeChatGroupJoinDialog>(main).requireView().findViewById(R.id.tv_input_code))
        val input = shown<InputCodeDialog>(main).requireView()
        input.findViewById<EditText>(R.id.et_input_code).setText(code)
        click(input.findViewById(R.id.tv_done))
        return main to me
    }

    @Test
    fun aNewUsersGroupEntryOpensTheDialogWithTheOfficialGroupsQrCode() {
        login()
        val main = mineTab()
        // Waits for the entry's title to read as the group offer before clicking it.
        Screens.run(5_000) { main.findViewById<TextView>(R.id.ly_invite_title).text == "加群领钻石会员" }
        click(main.findViewById(R.id.ly_invite))
        val dialog = shown<WeChatGroupJoinDialog>(main).requireView()
        Screens.run(10_000) { dialog.findViewById<ImageView>(R.id.img_qr_code).drawable != null }
        // The tip under the QR code is the server config's groupQrText, and the QR image has been
        // drawn.
        assertEquals(server.config.groupQrText, dialog.findViewById<TextView>(R.id.qr_code_tips).text.toString())
        assertNotNull(dialog.findViewById<ImageView>(R.id.img_qr_code).drawable)
    }

    @Test
    fun aStoredRedeemCodeMakesTheUserAVipOnceAndClosesTheCodeDialog() {
        // Maps the code to the pair (2, 30); the assertions read this pair as vip_kind 2 and 30
        // days. The code is typed in lower case as "vip30" and is still redeemed.
        server.welfare.redeemCodes["VIP30"] = 2 to 30
        val (main, me) = redeem("vip30")
        Screens.run(5_000) { main.supportFragmentManager.fragments.none { it is InputCodeDialog } }
        assertEquals(2, me.profile.get("vip_kind").asInt)
        assertEquals(LocalDate.now().plusDays(30), server.welfare.vipUntil[me.id])
        // The redeemed code has been removed from the store, so it works only once.
        assertTrue(server.welfare.redeemCodes.isEmpty())
        assertTrue(main.supportFragmentManager.fragments.none { it is InputCodeDialog })
    }

    @Test
    fun anUnknownRedeemCodeShowsTheServersMessageAndGrantsNothing() {
        val (_, me) = redeem("NOPE")
        assertEquals("兑换码无效或已被使用", toastAfter(5_000))
        // An unknown code leaves the profile without any vip_kind.
        assertNull(me.profile.get("vip_kind"))
    }

    @Test
    fun theWelfareCentreListsTheStoredBenefitsAndItsCouponPageTheUsersCoupons() {
        val me = login()
        // Seeds one benefit and one coupon; the welfare page shows the benefit's title and
        // description, with "0人已领取" since nobody has claimed it.
        server.welfare.benefits += Benefit(1, "关注公众号", "关注树洞公众号领3天会员", "hole_wechat_pub", vipDays = 3)
        server.welfare.coupons[me.id] = mutableListOf(CouponEntity(7, "8元会员优惠券", "7天内有效", "购买会员立减8元", "新人", 0))
        val main = mineTab()
        click(main.findViewById(R.id.iv_welfare))
        val welfare = Screens.next()!!
        Screens.run(5_000) { "关注公众号" in Screens.texts(welfare) }
        assertTrue(Screens.describe(welfare), Screens.texts(welfare).containsAll(listOf("关注公众号", "关注树洞公众号领3天会员", "0人已领取")))
        click(welfare.findViewById(R.id.tv_coupon))
        val coupons = Screens.next()!!
        Screens.run(5_000) { "8元会员优惠券" in Screens.texts(coupons) }
        // The coupon page shows the coupon's title, its description and its validity text.
        assertTrue(Screens.describe(coupons), Screens.texts(coupons).containsAll(listOf("8元会员优惠券", "购买会员立减8元", "7天内有效")))
    }

    @Test
    fun theCouponOfferedOnTheVipPageIsClaimedOnceIntoTheUsersCoupons() {
        val me = login()
        // A benefit carrying a coupon is offered as a MaterialDialog on the VIP page, and its
        // button labelled "领取" claims it.
        server.welfare.benefits += Benefit(2, "新人优惠券", "购买会员立减8元", coupon = "8元会员优惠券")
        Screens.launch(VipPurchaseActivity::class.java)
        // The lambda queries the shown dialogs again on each call, so the wait below sees a dialog
        // that appears later.
        val offer = { ShadowDialog.getShownDialogs().filterIsInstance<MaterialDialog>().firstOrNull { it.isShowing } }
        Screens.run(5_000) { offer() != null }
        offer()!!.findViewById<TextView>(R.id.tv_negative).apply { assertEquals("领取", text) }.performClick()
        Screens.run(5_000) { server.welfare.coupons[me.id] != null }
        assertEquals("8元会员优惠券", server.welfare.coupons[me.id]!!.single().title)
        assertEquals(setOf(me.id), server.welfare.claimed[2])
        // After the claim, benefit 2's claimed set holds the user, and the server offers the
        // coupon no more.
        assertNull(server.welfare.vipCouponOffer(me))
    }

    @Test
    fun withNoAdToShowTheRewardAdEntryToastsAndGrantsNoVipDays() {
        val me = login()
        // With this video ad configured, the entry's title becomes the ad's text, which the next
        // line waits for.
        server.mine.videoAd = HasVideoAdRspEntity("slot1", 1, "看视频领会员", "vip_day", 3, 3)
        val main = mineTab()
        Screens.run(5_000) { main.findViewById<TextView>(R.id.ly_invite_title).text == "看视频领会员" }
        click(main.findViewById(R.id.ly_invite))
        // No ad can be shown, so the click only toasts, and neither vip_kind nor a VIP end date is
        // set.
        assertEquals("广告加载失败，请稍后再试~", toastAfter(5_000))
        assertNull(me.profile.get("vip_kind"))
        assertFalse(server.welfare.vipUntil.containsKey(me.id))
    }

    @Test
    fun aVipSkipsTheAdAndGetsTheRewardDayAtOnce() {
        // A user who already has vip_kind 1 gets no ad: the click grants one day at once, vip_kind
        // becomes 2, and the count text reads "2".
        val me = login().apply { profile.addProperty("vip_kind", 1) }
        server.mine.videoAd = HasVideoAdRspEntity("slot1", 1, "看视频领会员", "vip_day", 3, 3)
        val main = mineTab()
        Screens.run(5_000) { main.findViewById<TextView>(R.id.ly_invite_title).text == "看视频领会员" }
        click(main.findViewById(R.id.ly_invite))
        Screens.run(5_000) { server.welfare.vipUntil.containsKey(me.id) }
        assertEquals(LocalDate.now().plusDays(1), server.welfare.vipUntil[me.id])
        assertEquals(2, me.profile.get("vip_kind").asInt)
        assertEquals("2", main.findViewById<TextView>(R.id.tv_video_ad_count).text)
    }

    @Test
    fun theInvitePageShowsTheStageOfTheStoredInvitesAndSharesTheUsersPoster() {
        val me = login()
        // Two invitees: the first has reached the "read_bottle" stage and the second has reached
        // none, so the page shows two invited and one who got the reward.
        listOf("13800000002", "13800000003").forEachIndexed { i, phone ->
            server.users.issueToken(phone)
            server.welfare.invites += Invite(me, server.user(phone)!!, if (i == 0) mutableSetOf("read_bottle") else mutableSetOf())
        }
        val a = Screens.launch(InviteFriendActivity::class.java)
        Screens.run(5_000) { Screens.texts(a).containsAll(listOf("已邀请2人", "1人获得")) }
        assertTrue(Screens.describe(a), Screens.texts(a).containsAll(listOf("差1人立得20元优惠券", "已邀请2人", "邀请3人", "阅读瓶子", "1人获得")))
        // the second tab (回复瓶子) shows the second page and its own underline
        click(a.findViewById(R.id.tab_two))
        assertEquals(1, a.findViewById<ViewPager2>(R.id.viewPager).currentItem)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tab_line_two).visibility)
        click(a.findViewById(R.id.share_btn))
        // The poster's share content is the server's root plus the invite path with the user's id.
        val poster = a.supportFragmentManager.fragments.filterIsInstance<ShareInvitePosterDialog>().single()
        assertEquals("${server.root}/share/invite?inviteId=${me.id}", poster.requireArguments().getString("shareContent"))
    }

    @Test
    fun aRecreatedInvitePageStillShowsEachTabsPage() {
        val me = login()
        server.users.issueToken("13800000002")
        server.welfare.invites += Invite(me, server.user("13800000002")!!, mutableSetOf("read_bottle"))
        // A controller from buildActivity is used so the page can be recreated and then torn down
        // by the test.
        val page = Robolectric.buildActivity(InviteFriendActivity::class.java).setup()
        Screens.run(5_000) { "1人获得" in Screens.texts(page.get()) }
        // recreated (a rotation): the pages come back with their own lists, read (1) and reply (0) bottles
        page.recreate()
        Screens.run(5_000) { Screens.texts(page.get()).containsAll(listOf("1人获得", "0人获得")) }
        // The texts are captured before teardown, so the assertion does not read from a destroyed
        // activity.
        val texts = Screens.texts(page.get())
        page.pause().stop().destroy()
        assertTrue(texts.toString(), texts.containsAll(listOf("已邀请1人", "1人获得", "0人获得")))
    }

    @Test
    fun sharingTheInvitePosterToWeChatHandsThePosterOverAndSaysShared() {
        login()
        // Clears the recorded shares, so single() below sees only this test's share.
        ShareAction.shared.clear()
        mineTab()  // the main screen loads the user's profile, whose avatar the poster's QR code bears
        AppSDK.openUrl("hole://app/share/invite")
        val a = Screens.next() as InviteFriendActivity
        Screens.run(5_000) { "已邀请0人" in Screens.texts(a) }
        click(a.findViewById(R.id.share_btn))
        val poster = a.supportFragmentManager.fragments.filterIsInstance<ShareInvitePosterDialog>().single().requireView()
        val channels = poster.findViewById<RecyclerView>(R.id.rv)
        // the QR code, drawn once the avatar (the server's default one: this user set none) has loaded
        Screens.run(10_000) { channels.childCount > 0 && poster.findViewById<ImageView>(R.id.qr_iv).drawable != null }
        assertNotNull(poster.findViewById<ImageView>(R.id.qr_iv).drawable)
        // The first channel row is WeChat, as the platform asserted below shows.
        click(channels.getChildAt(0))
        assertEquals("已分享", toastAfter(5_000))
        val share = ShareAction.shared.single()
        assertEquals(SHARE_MEDIA.WEIXIN, share.platform)
        // the poster as drawn, not the stand-in picture used when there is none
        assertEquals(poster.findViewById<View>(R.id.poster_layout).height, share.image.asBitmap().height)
    }
}
