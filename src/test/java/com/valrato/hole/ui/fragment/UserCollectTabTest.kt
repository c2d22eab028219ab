/*
 * Drives MainActivity's discover tab against the in-process server's collection categories and
 * groups. user registers a completed account with an optional nickname. category builds a
 * category, adds its members and registers it on the server. openTab logs a user in, launches the
 * app and taps the tab without waiting; each test then waits for its own condition. page finds the
 * child fragment for a category id, or null before it is created. The tests check the unread
 * badges, the rows and the taps that open a user or a group. The last test adds a member mid-test
 * to check that the badge counts only users who joined since the category was seen.
 */
package com.valrato.hole.ui.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.valrato.hole.R
import com.valrato.hole.Screens
import com.valrato.hole.extend.lastClickTime
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.server.CollectCategory
import com.valrato.hole.server.CollectGroup
import com.valrato.hole.ui.activity.userCollect.UserCollectUserListActivity
import com.valrato.hole.server.User
import com.valrato.hole.ui.activity.MainActivity
import com.valrato.hole.ui.activity.user.PersonalInfoActivity
import com.valrato.hole.ui.activity.userCollect.NewUserCollectListFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The discover tab lists the server's collection categories and the users in each. */
@RunWith(RobolectricTestRunner::class)
class UserCollectTabTest {
    private val server = Screens.server()

    @After
    fun stop() = server.stop()

    /**
     * The nickname defaults to empty for users, such as the viewer, whose name is never shown.
     */
    private fun user(phone: String, nick: String = ""): User {
        server.users.issueToken(phone)
        return server.users.byPhone(phone)!!.also { it.registerComplete = 1; it.profile.addProperty("nickname", nick) }
    }

    /**
     * The category is appended to the server's list at once, so it must be built before openTab
     * for the tab to see it.
     */
    private fun category(id: Int, title: String, vararg members: User) = CollectCategory(id, title).also { it.users += members; server.collect.categories += it }

    private fun openTab(me: User): MainActivity {
        UserInfoManger.instance.saveToken(server.users.issueToken(me.phone))
        val a = Screens.launch(MainActivity::class.java)
        lastClickTime = 0
        a.findViewById<View>(R.id.tab_discover).performClick()
        return a
    }

    /**
     * main_tab_1 is the tag under which the discover fragment is found. Its category pages are
     * matched by their category_id argument, and the result is null until that page exists.
     */
    private fun page(a: MainActivity, categoryId: Int) = a.supportFragmentManager.findFragmentByTag("main_tab_1")?.childFragmentManager?.fragments.orEmpty()
        .filterIsInstance<NewUserCollectListFragment>().firstOrNull { it.requireArguments().getInt("category_id") == categoryId }

    @Test
    fun theTabShowsEachCategoryWithItsUnreadUsersAndATapOpensTheUser() {
        val me = user("13800000070")
        val (amy, bob) = user("13800000071", "阿美") to user("13800000072", "小波")
        // The viewer is a member too, yet the expected badge is 2 for three members, so the count
        // leaves out the viewer.
        val fresh = category(1, "新人", amy, bob, me)
        category(2, "附近", bob)
        val a = openTab(me)
        val shown = listOf("新人", "2", "附近", "1", "阿美", "小波")
        Screens.run(10_000) { Screens.texts(a).containsAll(shown) }
        assertTrue(Screens.describe(a), Screens.texts(a).containsAll(shown))
        // Once the category has been shown, the server reports no unread members in it for the
        // viewer.
        assertEquals(0, server.collect.unread(me, fresh))
        val rows = page(a, 1)!!.requireView().findViewById<RecyclerView>(R.id.rvRecycle)
        assertEquals("one row a user, several on a screen", 2, rows.childCount)
        rows.getChildAt(0).performClick()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(PersonalInfoActivity::class.java.name, next.component?.className)
        assertEquals(amy.id.toString(), next.getStringExtra("userId"))
    }

    /**
     * The h891dp qualifier gives a taller screen, which lets both group members fit on one screen.
     */
    @Test @Config(qualifiers = "h891dp")
    fun aCollectionCategoryListsItsCollectionsAndATapOpensOne() {
        val me = user("13800000079")
        // A category with isCollect 1 lists collection groups instead of users. Group 7 with two
        // members should show 2人已加入.
        server.collect.categories += CollectCategory(1, "收藏", isCollect = 1)
        server.collectGroups.groups += CollectGroup(7, "深夜食堂", category = 1).apply { members += listOf(user("13800000080", "阿美"), user("13800000084", "小波")) }
        val a = openTab(me)
        Screens.run(10_000) { "深夜食堂" in Screens.texts(a) }
        assertTrue(Screens.describe(a), Screens.texts(a).containsAll(listOf("深夜食堂", "2人已加入")))
        page(a, 1)!!.requireView().findViewById<RecyclerView>(R.id.rvRecycle).getChildAt(0).performClick()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(UserCollectUserListActivity::class.java.name, next.component?.className)
        assertEquals(7, next.getIntExtra("collect_group_id", 0))
        // The intent that was captured is relaunched here, so the group screen loads group 7 from
        // the server.
        val group = Screens.launch(UserCollectUserListActivity::class.java, next)
        val rows = group.findViewById<RecyclerView>(R.id.user_list_rv)
        Screens.run(5_000) { rows.childCount == 2 }
        assertEquals(setOf("阿美", "小波"), group.userAdapter.data.map { it.nickname }.toSet())
        assertEquals("several members on one screen", 2, rows.childCount)
    }

    @Test
    fun theNearbyCategoryShowsHowManyPairsAreChatting() {
        val me = user("13800000081")
        val (a, b) = user("13800000082", "阿美") to user("13800000083", "小波")
        server.collect.categories += CollectCategory(1, "附近", type = "nearby")
        server.bars.match(a, "text", listOf(-1, -1))
        server.bars.match(b, "text", listOf(-1, -1))
        val main = openTab(me)
        // Returns the chatting strip's text only while it is shown, and null otherwise.
        val strip = { page(main, 1)?.view?.findViewById<TextView>(R.id.tv_chatting_title)?.takeIf { it.isShown }?.text?.toString() }
        Screens.run(20_000) { strip() == "1对男女在畅聊" }
        assertEquals(Screens.describe(main), "1对男女在畅聊", strip())
    }

    @Test
    fun anEmptyCategoryShowsItsEmptyView() {
        val me = user("13800000073")
        category(1, "新人")
        category(2, "附近", user("13800000074", "小林"))
        val a = openTab(me)
        // The test waits for category 2 to load its one user before reading category 1, which has
        // none.
        Screens.run(10_000) { page(a, 2)?.userAdapter?.data?.isNotEmpty() == true }
        val empty = page(a, 1)!!
        assertTrue(empty.userAdapter.data.isEmpty())
        // In the empty category, the list's first child is the empty view.
        val shown = empty.requireView().findViewById<RecyclerView>(R.id.rvRecycle).getChildAt(0)
        assertEquals("还没有任何内容～", shown.findViewById<TextView>(R.id.empty_des_tv).text.toString())
    }

    @Test
    fun tappingTheTabAgainFromAnotherCategoryCountsWhoJoinedTheFirstSinceSeen() {
        val me = user("13800000075")
        val fresh = category(1, "新人", user("13800000076", "阿美"), user("13800000077", "小波"))
        category(2, "附近")
        val a = openTab(me)
        Screens.run(10_000) { page(a, 1)?.userAdapter?.data?.size == 2 }
        val tabs = a.findViewById<TabLayout>(R.id.tab_layout)
        // This is the first category's badge. It starts at 2, one for each member.
        val badge = tabs.getTabAt(0)!!.customView!!.findViewById<TextView>(R.id.red_point_tv)
        assertEquals("2", badge.text.toString())
        // Switching to the second category leaves the first one as already seen.
        tabs.getTabAt(1)!!.view.performClick()
        Screens.run(500)
        // A member who joins after the first category was seen is the only one the badge should
        // count when the tab is tapped again.
        fresh.users += user("13800000078", "小新")
        lastClickTime = 0
        a.findViewById<View>(R.id.tab_discover).performClick()
        // Expected value: 1, for the single new member. The two who were already seen are not
        // counted.
        Screens.run(10_000) { badge.text.toString() == "1" }
        assertEquals("1", badge.text.toString())
    }
}
