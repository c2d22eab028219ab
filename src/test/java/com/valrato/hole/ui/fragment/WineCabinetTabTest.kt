/*
 * Checks that MainActivity's bottles tab shows the server's topics, each topic's shelf and the
 * number of bottles left. The test seeds two topics with bottles from another user, plus one from
 * the viewer and one the viewer already picked. It then opens the tab and waits for the first
 * shelf. cells reads a topic page's adapter item count, and tapping the second topic moves the
 * pager to that topic's shelf.
 */
package com.valrato.hole.ui.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.valrato.hole.R
import com.valrato.hole.Screens
import com.valrato.hole.extend.lastClickTime
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.server.BottleTopic
import com.valrato.hole.ui.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The bottles tab shows the server's topics, the bottles others threw in each, and the count left. */
@RunWith(RobolectricTestRunner::class)
class WineCabinetTabTest {
    private val server = Screens.server()

    @After
    fun stop() = server.stop()

    /**
     * A completed account for the phone. Its token is issued only to create it.
     */
    private fun user(phone: String) = server.users.issueToken(phone).let { server.users.byPhone(phone)!!.also { it.registerComplete = 1 } }

    /**
     * main_tab_2 is the tag under which the bottles fragment is found. The result is null until
     * the page for topicId has a view with an adapter.
     */
    private fun cells(a: MainActivity, topicId: Int) = a.supportFragmentManager.findFragmentByTag("main_tab_2")?.childFragmentManager?.fragments.orEmpty()
        .filterIsInstance<WineCabinetFragment>().firstOrNull { it.topicId == topicId }?.view?.findViewById<RecyclerView>(R.id.rvRecycle)?.adapter?.itemCount

    @Test
    fun theCabinetShowsEachTopicsBottlesLeftAndATopicTapShowsItsShelf() {
        val (me, other) = user("13800000080") to user("13800000081")
        server.bottles.topics += listOf(BottleTopic(1, "情感话题", "情感"), BottleTopic(2, "搞笑话题", "搞笑"))
        repeat(3) { server.bottles.throwBottle(other, 1, "心事$it") }
        repeat(6) { server.bottles.throwBottle(other, 2, "笑话$it") }
        // The expected left count of 9 is the three plus six bottles the other user threw and
        // nobody picked. This bottle of the viewer's own and the picked one below are not
        // included.
        server.bottles.throwBottle(me, 1, "我自己的")
        server.bottles.throwBottle(other, 1, "捞过的").pickedBy += me.id
        UserInfoManger.instance.saveToken(server.users.issueToken(me.phone))
        val a = Screens.launch(MainActivity::class.java)
        lastClickTime = 0
        a.findViewById<View>(R.id.tab_bottle).performClick()
        Screens.run(10_000) { cells(a, 1) != null && "9" in Screens.texts(a) }
        assertTrue(Screens.describe(a), Screens.texts(a).containsAll(listOf("情感话题", "搞笑话题", "9", "情感")))
        assertEquals(5, cells(a, 1))
        // the second topic sits on screen beside the first
        a.findViewById<RecyclerView>(R.id.wine_cabinet_category_rv).let { assertTrue(it.getChildAt(1).right <= it.width) }
        a.findViewById<RecyclerView>(R.id.wine_cabinet_category_rv).getChildAt(1).performClick()
        Screens.run(10_000) { cells(a, 2) != null }
        // Tapping the second topic moves the pager to page 1, where topic 2's shelf is built.
        assertEquals(1, a.findViewById<ViewPager2>(R.id.vp).currentItem)
        assertEquals(10, cells(a, 2))
        assertEquals("9", a.findViewById<TextView>(R.id.left_bottle_tv).text.toString())
    }
}
