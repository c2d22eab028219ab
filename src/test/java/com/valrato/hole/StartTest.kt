package com.valrato.hole

import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.activity.MainActivity
import com.valrato.hole.ui.activity.SplashActivity
import com.valrato.hole.ui.activity.login.LoginByOneKeyActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start chain: MyApplication from the manifest, then the launcher decides where the user goes. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val server = Screens.server()

    @After
    fun stop() = server.stop()

    @Test
    fun withoutATokenTheLoginScreenOpens() {
        Screens.launch(SplashActivity::class.java)
        assertEquals(LoginByOneKeyActivity::class.java, Screens.next()?.javaClass)
    }

    @Test
    fun withATokenTheServerIssuedTheMainScreenOpensAndLoadsTheUsersProfile() {
        UserInfoManger.instance.saveToken(server.users.issueToken("13800000001"))
        server.users.byPhone("13800000001")!!.profile.addProperty("nickname", "洞友")
        Screens.launch(SplashActivity::class.java)
        // the server allows the open ad, the ad SDK has no fill, so the app goes on to its main screen
        assertEquals(MainActivity::class.java, Screens.next()?.javaClass)
        Screens.run(5_000) { UserInfoManger.instance.userInfo != null }
        assertEquals("洞友", UserInfoManger.instance.userInfo?.nickname)
        assertEquals(server.users.byPhone("13800000001")!!.id, UserInfoManger.userId())
    }
}
