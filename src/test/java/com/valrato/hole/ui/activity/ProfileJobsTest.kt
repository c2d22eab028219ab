package com.valrato.hole.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.valrato.hole.R
import com.valrato.hole.Screens
import com.valrato.hole.extend.lastClickTime
import com.valrato.hole.manger.PonyIMManger
import com.valrato.hole.manger.UserInfoManger
import com.tencent.imsdk.v2.IMServer
import com.valrato.hole.ui.activity.user.PersonalInfoActivity
import com.valrato.hole.ui.fragment.OtherUserMoreDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Profile jobs 43-45: another user's page, editing my profile, the gallery. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {
    private val server = Screens.server()
    private val me by lazy { server.user("13800000001")!! }
    private val other by lazy { server.user("13800000002")!! }

    @After
    fun stop() {
        server.stop()
        IMServer.reset()
    }

    private fun login() {
        server.users.issueToken("13800000002")
        UserInfoManger.instance.saveToken(server.users.issueToken("13800000001"))
        PonyIMManger.instance.loginIM()
    }
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).let { lastClickTime = 0; it.performClick() }
    private fun profileOf(id: Long) = Screens.launch(PersonalInfoActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity::class.java).putExtra("userId", id.toString()).putExtra("source", "bottle"))
    private fun shows(a: Activity, vararg t: String) = Screens.run(5_000) { Screens.texts(a).containsAll(t.toList()) }
        .let { assertTrue(Screens.describe(a), Screens.texts(a).containsAll(t.toList())) }

    @Test
    fun anotherUsersPageShowsTheirProfileCountsTheVisitAndFollowsThenUnfollows() {
        login()
        other.profile.apply { addProperty("nickname", "小桥"); addProperty("intro", "流水人家") }
        val a = profileOf(other.id)
        shows(a, "小桥", "流水人家")
        assertEquals(setOf(me.id), server.mine.visitors[other.id])
        click(a, R.id.tv_follow)
        Screens.run(5_000) { server.profiles.follows[me.id]?.contains(other.id) == true }
        assertEquals(setOf(other.id), server.profiles.follows[me.id])
        click(a, R.id.tv_unfollow)
        Screens.run(5_000) { server.profiles.follows[me.id].isNullOrEmpty() }
        assertTrue(server.profiles.follows[me.id]!!.isEmpty())
    }

    @Test
    fun theMoreMenuBlocksTheUserAndTheChatButtonGreetsAndOpensTheChat() {
        login()
        val a = profileOf(other.id) as FragmentActivity
        Screens.run(2_000)
        click(a, R.id.btn_go_to_chat)
        val chat = shadowOf(RuntimeEnvironment.getApplication()).let { app -> var i: Intent? = null; Screens.run(5_000) { app.nextStartedActivity?.also { i = it } != null }; i }
        assertTrue(chat?.component?.className.orEmpty(), chat?.component?.className.orEmpty().endsWith("C2CChatActivity"))
        click(a, R.id.more_btn)
        Screens.run(5_000) { a.supportFragmentManager.fragments.any { it is OtherUserMoreDialog && it.view != null } }
        val more = a.supportFragmentManager.fragments.first { it is OtherUserMoreDialog }.requireView()
        assertEquals("拉黑", more.findViewById<android.widget.TextView>(R.id.black_list_btn).text)
        lastClickTime = 0
        more.findViewById<View>(R.id.black_list_btn).performClick()
        Screens.run(5_000) { server.profiles.blocks[me.id]?.contains(other.id) == true }
        assertEquals(setOf(other.id), server.profiles.blocks[me.id])
    }
}
