/*
 * Drives the settings and safety screens under Robolectric against the in-process server from
 * Screens.server(), then checks what the server stored and what the screens returned. Each test
 * logs in by issuing a token for one fixed phone and saving it in UserInfoManger. It then launches
 * an activity and clicks through it with helpers that zero lastClickTime before every click. It
 * polls with Screens.run until the server or a view reaches the expected state. pick feeds a file
 * to the picture selector through the listener the selector registers, dialog waits for a tagged
 * fragment's view, and the server is stopped after every test.
 */
package com.valrato.hole.ui.activity.setting

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.valrato.hole.R
import com.valrato.hole.Screens
import com.valrato.hole.extend.lastClickTime
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.activity.CommonWebActivity
import com.valrato.hole.ui.activity.MainActivity
import com.valrato.hole.ui.activity.TeenagerModeActivity
import com.valrato.hole.ui.activity.TeenagerModePasswordActivity
import com.valrato.hole.ui.activity.chat.ChatC2CDetailsActivity
import extension.getAppName
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Settings and safety through their screens, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class SafetyJobsTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own server, and
     * stop() shuts it down afterwards.
     */
    private val server = Screens.server()
    /**
     * The same phone is used for logging in and for the later lookups through server.user and
     * server.profile, so the deletion test can check that this exact user is gone.
     */
    private val phone = "13800000051"
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() = server.stop()

    /**
     * Issues a token, saves it so the app's requests carry it, then returns the server's User for
     * the phone; the !! fails the test if issuing the token did not create that user.
     */
    private fun login() = server.users.issueToken(phone).also { UserInfoManger.instance.saveToken(it) }.let { server.user(phone)!! }
    /** Logged in, on the main screen once it has loaded the user's profile. */
    private fun loggedIn() { login(); Screens.launch(MainActivity::class.java); Screens.run(5_000) { UserInfoManger.instance.userInfo != null } }
    /**
     * Creates a second user under another phone and sets its nickname in the server profile, so
     * screens can be checked by that name; the token itself is discarded.
     */
    private fun other(nick: String) = server.users.issueToken("13900000052").let { server.user("13900000052")!!.apply { profile.addProperty("nickname", nick) } }
    /**
     * lastClickTime is reset to 0 before every click, so a click is never measured against the
     * time of the one before it.
     */
    private fun click(v: View) { lastClickTime = 0; v.performClick() }
    private fun click(a: Activity, id: Int) = click(a.findViewById<View>(id))
    /**
     * Null when no toast has been shown since the last ShadowToast.reset.
     */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
    /**
     * Resetting first means a toast from an earlier step cannot end the wait; after 5 s with no
     * toast this returns null, and the caller's assertEquals fails.
     */
    private fun toastAfter(a: Activity, id: Int): String? { ShadowToast.reset(); click(a, id); Screens.run(5_000) { toast() != null }; return toast() }
    /**
     * Builds an explicit intent with string extras from the pairs; for example, open(X, "chatId"
     * to "hole_7") launches X with chatId set to hole_7.
     */
    private fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, String>) =
        Screens.launch(cls, Intent(app, cls).apply { extras.forEach { putExtra(it.first, it.second) } })
    /** The latest dialog fragment shown under [tag], once its view is up. */
    private fun dialog(a: FragmentActivity, tag: String): View {
        // Waits until the last fragment carrying the tag has a view, then takes that last one, so
        // when a second ConfirmDialog replaces the first, the newer one is returned.
        Screens.run(5_000) { a.supportFragmentManager.fragments.lastOrNull { it.tag == tag }?.view != null }
        return a.supportFragmentManager.fragments.last { it.tag == tag }.requireView()
    }
    /** The gallery (a MediaStore screen) hands back the picked file as it does. */
    private fun pick(a: Activity, slot: Int): File {
        // Four known bytes are written, so the server's stored object can later be compared with
        // the file's contents byte for byte.
        val file = File(a.cacheDir, "evidence.png").apply { writeBytes(byteArrayOf(5, 6, 7, 8)) }
        // Grants storage read so the picker opens without stopping at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // Clearing the static listener makes the wait below end only once this click has
        // registered a new one; a leftover listener would end it at once.
        PictureSelectionConfig.listener = null
        click(a, slot)
        Screens.run(10_000) { PictureSelectionConfig.listener != null }
        // Delivers the pick straight to the listener, with every path field pointing at the file,
        // so whichever path the screen reads leads to the same bytes.
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply {
            fileName = file.name; path = file.path; androidQToPath = file.path; compressPath = file.path }))
        return file
    }
    /**
     * Sets character i of the code into child i of the verify-code view, so "1234" fills four
     * boxes; each child used must be an EditText, or the cast throws.
     */
    private fun pin(a: Activity, code: String) = a.findViewById<ViewGroup>(R.id.input_verify_code_view).let { v ->
        code.forEachIndexed { i, c -> (v.getChildAt(i) as EditText).setText(c.toString()) } }

    @Test
    fun blockingFromAChatsDetailsListsTheUserAndRemovingEmptiesTheBlackList() {
        // Blocks through the switch in the chat details, whose chatId is "hole_" plus the other
        // user's id; it then reopens the details and expects the switch to come back checked from
        // the server.
        val me = login()
        val other = other("小黑")
        val details = open(ChatC2CDetailsActivity::class.java, "chatId" to "hole_${other.id}")
        // Gives the details screen a second to load before its switch is clicked.
        Screens.run(1_000)
        click(details, R.id.block_switch)
        // Up to 20 s for the server to record the block before asserting it.
        Screens.run(20_000) { server.safety.blocked(me.id, other.id) }
        assertTrue(server.safety.blocked(me.id, other.id))
        // opened again, the details show the block
        val again = open(ChatC2CDetailsActivity::class.java, "chatId" to "hole_${other.id}").findViewById<SwitchCompat>(R.id.block_switch)
        Screens.run(5_000) { again.isChecked }
        assertTrue(again.isChecked)

        val list = Screens.launch(BlackListActivity::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.rvRecycle)
        // the empty view stands at position 0 until the list answers
        Screens.run(20_000) { Screens.texts(list).contains("小黑") }
        assertTrue(Screens.describe(list), Screens.texts(list).contains("小黑"))
        // Once the blocked user is listed, the row at position 0 is that user's, and its remove
        // button is clicked.
        click(rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.remove_black_list_btn))
        Screens.run(20_000) { Screens.texts(list).contains(list.getString(R.string.app_chat_blacklist_is_empty)) }
        // The server has dropped the block by the time the list shows its empty text.
        assertFalse(server.safety.blocked(me.id, other.id))
        assertTrue(Screens.describe(list), Screens.texts(list).contains(list.getString(R.string.app_chat_blacklist_is_empty)))
    }

    @Test
    fun aReportNeedsEvidenceThenUploadsThePictureAndIsKept() {
        // Text alone is refused with the evidence toast; after one picture is picked, submitting
        // finishes the screen and the server keeps a single report.
        val me = login()
        val other = other("小坏")
        val a = open(ReportUserActivity::class.java, "report_userId" to other.id.toString())
        a.findViewById<TextView>(R.id.input_report_et).text = "发广告"
        assertEquals(a.getString(R.string.please_select_picture_evidence), toastAfter(a, R.id.submit_btn))
        val file = pick(a, R.id.report_pic_layout_one)
        click(a, R.id.submit_btn)
        Screens.run(10_000) { a.isFinishing }
        val r = server.safety.reports.single()
        // The report records reporter, reported user and text in that order.
        assertEquals(listOf(me.id, other.id, "发广告"), listOf(r.by, r.userId, r.text))
        // The report's single evidence object holds exactly the picked file's bytes.
        assertTrue(server.storedObject(r.evidence.single())!!.contentEquals(file.readBytes()))
        // The finished screen hands back result_boolean_key set to true.
        assertEquals(true, shadowOf(a).resultIntent?.getBooleanExtra("result_boolean_key", false))
    }

    @Test
    fun feedbackWithAPictureIsKeptAndAnEmptyOneIsRefused() {
        val me = login()
        val a = Screens.launch(FeedBackActivity::class.java)
        // An empty submit shows the hint formatted with the app's name and stores no suggestion.
        assertEquals(a.getString(R.string.app_feedback_hint, getAppName(a)), toastAfter(a, R.id.submit_btn))
        assertTrue(server.safety.suggestions.isEmpty())
        a.findViewById<TextView>(R.id.feedback_content_et).text = "希望加夜间模式"
        val file = pick(a, R.id.report_extra_layout)
        click(a, R.id.submit_btn)
        Screens.run(10_000) { server.safety.suggestions.isNotEmpty() }
        val s = server.safety.suggestions.single()
        assertEquals(listOf(me.id, "希望加夜间模式"), listOf(s.by, s.text))
        // The suggestion's img names the stored object whose bytes match the picked file.
        assertTrue(server.storedObject(s.img!!)!!.contentEquals(file.readBytes()))
    }

    @Test
    fun thePrivacyAgreementOpensThePageTheServerNames() {
        login()
        val a = Screens.launch(PrivacySettingActivity::class.java)
        Screens.answered()
        click(a, R.id.privacy_protocol_layout)
        // The expected url is the server's root plus the page path, read from the url extra of the
        // CommonWebActivity that Screens.next must return within 5 s.
        assertEquals("${server.root}/pages/privacy_protocol.html", Screens.next(5_000, CommonWebActivity::class.java)?.intent?.getStringExtra("url"))
    }

    @Test
    fun deletingTheAccountAfterTwoConfirmationsEndsItsLogin() {
        login()
        // The token is captured before deletion, so the test can afterwards check that it no
        // longer resolves.
        val token = UserInfoManger.instance.token
        val a = Screens.launch(PrivacySettingActivity::class.java)
        click(a, R.id.unregister_layout)
        // The first dialog's left button and then the latest dialog's right button are the two
        // confirmations.
        click(dialog(a, "ConfirmDialog").findViewById(R.id.stvLeftBtn))
        Screens.run(1_000)
        // Only a toast raised by the final confirmation counts toward the wait below.
        ShadowToast.reset()
        click(dialog(a, "ConfirmDialog").findViewById(R.id.stvRightBtn))
        Screens.run(5_000) { toast() != null }
        // Both the user and the token are gone on the server.
        assertNull(server.user(phone))
        assertNull(server.users.byToken(token))
        assertEquals(a.getString(R.string.account_cancelled_successfully), toast())
    }

    @Test
    fun teenagerModeIsOpenedWithAPinAndClosedOnlyWithTheSamePin() {
        loggedIn()
        val teen = Screens.launch(TeenagerModeActivity::class.java)
        val state = teen.findViewById<TextView>(R.id.tv_teenager_mode_state)
        assertEquals(teen.getString(R.string.teenager_mode_off), state.text.toString())
        // Opens the password screen from the mode button, enters the code, confirms it and waits
        // until that screen finishes.
        fun setPin(code: String): TeenagerModePasswordActivity {
            click(teen, R.id.btn_teenager_mode)
            val pw = Screens.next() as TeenagerModePasswordActivity
            pin(pw, code)
            click(pw, R.id.action_btn)
            Screens.run(5_000) { pw.isFinishing }
            return pw
        }
        val pw = setPin("1234")
        // The server stores the pin as the profile's youth_secret.
        assertEquals("1234", server.profile(phone)!!.youth_secret)
        // The password screen's result code and intent are passed to the mode screen by hand
        // through receiveResult; the state text is checked only after that.
        shadowOf(teen).receiveResult(pw.intent, shadowOf(pw).resultCode, shadowOf(pw).resultIntent)
        assertEquals(teen.getString(R.string.teenager_mode_on), state.text.toString())

        click(teen, R.id.btn_teenager_mode)
        val close = Screens.next() as TeenagerModePasswordActivity
        pin(close, "9999")
        // A wrong pin in the closing screen gets the toast and leaves the stored secret unchanged.
        assertEquals("密码错误", toastAfter(close, R.id.action_btn))
        assertEquals("1234", server.profile(phone)!!.youth_secret)
        pin(close, "1234")
        click(close, R.id.action_btn)
        Screens.run(5_000) { close.isFinishing }
        // Closing with the right pin clears youth_secret to an empty string.
        assertEquals("", server.profile(phone)!!.youth_secret)
    }

    @Test
    fun turningOffTheImMatchSwitchIsSavedInTheProfile() {
        loggedIn()
        val a = Screens.launch(HoleBarSettingActivity::class.java)
        val sw = a.findViewById<SwitchCompat>(R.id.sw_chat_im)
        assertTrue(sw.isChecked)
        // The click goes to the row layout, not to the switch itself.
        click(a, R.id.ly_1_v_1_im)
        // Waits on the locally held profile, because the value is checked in three places: the
        // server, the switch and UserInfoManger.
        Screens.run(5_000) { UserInfoManger.instance.userInfo?.online_match_switch == -1 }
        assertEquals(-1, server.profile(phone)!!.online_match_switch)
        assertFalse(sw.isChecked)
        assertEquals(-1, UserInfoManger.instance.userInfo?.online_match_switch)
    }

    @Test
    fun realNameVerificationRefusesAWrongIdAndKeepsAValidOne() {
        val me = login()
        val a = Screens.launch(UserIdVerifyActivity::class.java)
        a.findViewById<TextView>(R.id.input_real_name).text = "张三"
        a.findViewById<TextView>(R.id.input_id_card).text = "110105194912310021"
        // The first number is refused with this toast; the second, differing only in its last
        // character, is kept under the user's id and returns success true.
        assertEquals("身份证号码错误", toastAfter(a, R.id.submit_btn))
        a.findViewById<TextView>(R.id.input_id_card).text = "11010519491231002X"
        click(a, R.id.submit_btn)
        Screens.run(5_000) { a.isFinishing }
        assertEquals("11010519491231002X", server.safety.verified[me.id]?.idCard)
        assertEquals(true, shadowOf(a).resultIntent?.getBooleanExtra("success", false))
    }
}
