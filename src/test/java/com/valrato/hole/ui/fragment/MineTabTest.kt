/*
 * Checks that MainActivity's mine tab renders what the server holds for the logged-in user. The
 * server is seeded with a nickname, one photo, one visitor and one banner before launch. The test
 * then waits until the tab reflects all of them. Finally it taps the visitors row, which for this
 * user, with no VIP set, should open the VIP purchase screen.
 */
package com.valrato.hole.ui.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valrato.hole.R
import com.valrato.hole.Screens
import com.valrato.hole.entity.userInfo.UserGalleryEntity
import com.valrato.hole.entity.vip.MineTabBannerEntity
import com.valrato.hole.extend.lastClickTime
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.activity.MainActivity
import com.valrato.hole.ui.activity.vip.VipPurchaseActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The mine tab: the user's own profile, photos and visitors as the server holds them. */
@RunWith(RobolectricTestRunner::class)
class MineTabTest {
    private val server = Screens.server()

    @After
    fun stop() = server.stop()

    @Test
    fun theStoredNicknameAlbumAndVisitorsShowAndTheVisitorsRowOffersVipToANonVip() {
        server.users.issueToken("13800000002")
        val visitor = server.user("13800000002")!!
        UserInfoManger.instance.saveToken(server.users.issueToken("13800000001"))
        val me = server.user("13800000001")!!.apply { profile.addProperty("nickname", "小树") }
        // One gallery item makes the album label read 相册 1.
        server.mine.medias[me.id] = mutableListOf(UserGalleryEntity.Media(0, "${server.root}/a.jpg", "${server.root}/a.jpg", 1))
        // One visit from another user makes the visitors line read 最近有1人看过你.
        server.mine.visit(visitor, me)
        // One banner means the activity list should end up with one item.
        server.mine.banners += MineTabBannerEntity("${server.root}/welfare.html", "${server.root}/b.png")
        val main = Screens.launch(MainActivity::class.java)
        lastClickTime = 0
        main.findViewById<View>(R.id.tab_mine).performClick()
        // The texts and the banner list load separately, so the test waits for both before
        // asserting.
        Screens.run(20_000) { Screens.texts(main).containsAll(listOf("小树", "相册 1", "最近有1人看过你")) && main.findViewById<RecyclerView>(R.id.ry_activity).adapter?.itemCount == 1 }
        assertTrue(Screens.describe(main), Screens.texts(main).containsAll(listOf("小树", "相册 1", "最近有1人看过你")))
        assertEquals(1, main.findViewById<RecyclerView>(R.id.ry_activity).adapter?.itemCount)

        lastClickTime = 0
        main.findViewById<View>(R.id.tv_visitor).performClick()
        // The click opens the next screen synchronously here, so it is read without a wait. The
        // vip_source extra names the visitors row as the entry point.
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(VipPurchaseActivity::class.java.name, next.component?.className)
        assertEquals("visitors", next.getStringExtra("vip_source"))
    }
}
