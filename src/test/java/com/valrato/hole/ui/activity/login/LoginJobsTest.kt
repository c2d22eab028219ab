/*
 * Drives the app's login, registration, password reset, protocol consent, profile setup and splash
 * flows through real screens under Robolectric, with the server from Screens as the backend those
 * screens call. Each test seeds users or config on that server, opens a screen with
 * Screens.launch, types into and clicks its views, and follows to the next started activity with
 * Screens.next. It then checks toasts, the token UserInfoManger keeps and the records on the
 * server. All helpers share one phone number, and after each test the server is stopped and
 * IMServer reset.
 */
package com.valrato.hole.ui.activity.login

import android.app.Activity
import android.Manifest
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.imsdk.v2.IMServer
import com.tencent.imsdk.v2.V2TIMManager
import com.valrato.hole.ui.activity.CommonWebActivity
import com.valrato.hole.ui.activity.SplashActivity
import com.valrato.hole.entity.vip.CanShowOpenAdRspEntity
import com.valrato.hole.ui.dialog.DateSelectorDialog
import com.valrato.hole.utils.getSpValue
import com.valrato.hole.utils.putSpValue
import java.io.File
import org.junit.Assert.assertNull
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.valrato.hole.R
import com.valrato.hole.Screens
import com.valrato.hole.extend.lastClickTime
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.activity.MainActivity
import com.valrato.hole.ui.activity.setting.ForgetPasswordActivity
import com.valrato.hole.ui.activity.setting.SettingActivity
import com.valrato.hole.widget.VerificationCodeView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Login through the screens, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    /**
     * JUnit builds a new instance of this class for each test method, so every test gets its own
     * server from Screens.server().
     */
    private val server = Screens.server()
    /**
     * Every server lookup here (byPhone, lastSmsCode, profile, user) and every savedTokenPhone
     * check is keyed on this one number.
     */
    private val phone = "13800000042"

    @After
    fun stop() {
        server.stop()
        IMServer.reset()
    }

    /**
     * Sets lastClickTime to 0 just before performClick, so an earlier click's time cannot affect
     * whether this click is handled.
     */
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).let { lastClickTime = 0; it.performClick() }
    private fun type(a: Activity, id: Int, text: String) = a.findViewById<TextView>(id).setText(text)
    /**
     * Polls for up to 5000 ms until the server has recorded a code for the phone, then returns
     * that code.
     */
    private fun smsCode(): String = Screens.run(5_000) { server.users.lastSmsCode[phone] != null }.let { server.users.lastSmsCode[phone]!! }
    /**
     * Returns null while no toast has been shown. Tests that expect a toast after a server reply
     * wait for it to be non-null first.
     */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
    /**
     * Maps the token UserInfoManger holds back to a server user. The result is null when the
     * client holds no token or one the server did not issue.
     */
    private fun savedTokenPhone() = server.users.byToken(UserInfoManger.instance.token)?.phone
    /**
     * Writes the same preference that the agreement test reads back after the agree button is
     * tapped.
     */
    private fun agreed() = putSpValue("SaveSpKey", "has_agree_protocol", true)
    private fun tap(rv: RecyclerView, pos: Int) {
        // A RecyclerView only creates holders for laid-out positions, so it scrolls first and then
        // waits for the holder before clicking it.
        rv.scrollToPosition(pos)
        Screens.run(5_000) { rv.findViewHolderForAdapterPosition(pos) != null }
        lastClickTime = 0
        rv.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
    }
    /**
     * Waits until the adapter holds at least size items and then returns the RecyclerView, so
     * positions up to size - 1 can be tapped.
     */
    private fun list(a: Activity, id: Int, size: Int) = a.findViewById<RecyclerView>(id).also { rv -> Screens.run(5_000) { (rv.adapter?.itemCount ?: 0) >= size } }
    /** Confirms the date picker the screen opened (it starts on 2000-01-01). */
    private fun pickDate(a: FragmentActivity) {
        // Waits until the dialog's view exists. Then the last DateSelectorDialog, the most
        // recently added, is confirmed without changing its date.
        Screens.run(5_000) { a.supportFragmentManager.fragments.any { it is DateSelectorDialog && it.view != null } }
        a.supportFragmentManager.fragments.last { it is DateSelectorDialog }.requireView().findViewById<View>(R.id.tvSure).performClick()
    }

    /**
     * Ticks the protocol box, taps next to request a code, then types the code one character per
     * child EditText of the code view: character i goes into child i. It returns whatever activity
     * opened next, or null.
     */
    private fun loginByCode(): Activity? {
        val a = Screens.launch(LoginActivity::class.java)
        type(a, R.id.input_phone_et, phone)
        a.findViewById<CheckBox>(R.id.protocol_cb).isChecked = true
        click(a, R.id.next_btn)
        val boxes = a.findViewById<VerificationCodeView>(R.id.input_verify_code_view)
        smsCode().forEachIndexed { i, c -> (boxes.getChildAt(i) as EditText).setText(c.toString()) }
        return Screens.next()
    }

    @Test
    fun smsCodeLoginOfAFinishedAccountOpensTheMainScreenWithTheTokenSaved() {
        // issueToken makes the account exist, which is what lets byPhone!! succeed.
        // registerComplete = 1 is what sends the login to the main screen and not to the profile
        // step.
        server.users.issueToken(phone)
        server.users.byPhone(phone)!!.registerComplete = 1
        assertEquals(MainActivity::class.java, loginByCode()?.javaClass)
        assertEquals(phone, savedTokenPhone())
    }

    @Test
    fun smsCodeLoginOfANewPhoneOpensTheProfileStepWithItsToken() {
        // Here the phone has no account beforehand, and the new account's token comes back as the
        // "token" extra of the profile step.
        val next = loginByCode()
        assertEquals(LoginEditPersonalInformationActivity::class.java, next?.javaClass)
        assertEquals(phone, server.users.byToken(next!!.intent.getStringExtra("token")!!)?.phone)
    }

    @Test
    fun anEmptyOrShortPhoneSendsNoCode() {
        val a = Screens.launch(LoginActivity::class.java)
        a.findViewById<CheckBox>(R.id.protocol_cb).isChecked = true
        // With an empty phone the check fails on the client, and the result shows up as a toast
        // right away.
        click(a, R.id.next_btn)
        assertEquals(a.getString(R.string.enter_phone_number), toast())
        type(a, R.id.input_phone_et, "1380")
        click(a, R.id.next_btn)
        // The short number's error appears in verify_des_tv only after a while, so the test waits
        // for it to be non-empty.
        Screens.run(5_000) { a.findViewById<TextView>(R.id.verify_des_tv).text.isNotEmpty() }
        assertEquals("手机号格式错误", a.findViewById<TextView>(R.id.verify_des_tv).text.toString())
        // An empty lastSmsCode map shows that neither attempt reached the server's code request.
        assertTrue(server.users.lastSmsCode.isEmpty())
    }

    @Test
    fun passwordLoginSavesTheTokenAndOpensMainThenTheProfileStep() {
        // The account has a password but no registerComplete, which is why the successful login
        // also opens the profile step.
        server.users.withPassword(phone, "secret12")
        val a = Screens.launch(LoginByPasswordActivity::class.java)
        type(a, R.id.editPhone, phone)
        type(a, R.id.editPsw, "secret13")
        click(a, R.id.login_btn)
        Screens.run(5_000) { toast() != null }
        // The wrong password gets the server's error toast. The same screen is then reused for the
        // second try.
        assertEquals("手机号或密码错误", toast())
        type(a, R.id.editPsw, "secret12")
        click(a, R.id.login_btn)
        // Both screens are started. Screens.next yields the profile step, and the application's
        // next started intent names the main screen.
        assertEquals(LoginEditPersonalInformationActivity::class.java, Screens.next()?.javaClass)
        assertEquals(MainActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className)
        assertEquals(phone, savedTokenPhone())
    }

    @Test
    fun forgottenPasswordIsResetWithAnSmsCodeAndThenLogsIn() {
        server.users.withPassword(phone, "oldpass1").registerComplete = 1
        val login = Screens.launch(LoginByPasswordActivity::class.java)
        click(login, R.id.tv_forget_psw)
        // The reset screen is opened from the login screen, which stays alive. That is why the
        // test can type into login again after reset finishes.
        val f = Screens.next() as ForgetPasswordActivity
        type(f, R.id.editPhone, phone)
        click(f, R.id.resend_verify_code_btn)
        type(f, R.id.editCode, smsCode())
        type(f, R.id.editPsw, "newpass1")
        type(f, R.id.editPswNew, "newpass2")
        click(f, R.id.login_btn)
        // The mismatched confirmation is turned down with a toast before any reset call is made.
        assertEquals("两次输入的密码不一致，请检查", toast())
        type(f, R.id.editPswNew, "newpass1")
        click(f, R.id.login_btn)
        // The reset screen finishes itself once the server accepts the new password. The success
        // toast is checked only after that.
        Screens.run(5_000) { f.isFinishing }
        assertEquals("密码重置成功", toast())
        type(login, R.id.editPhone, phone)
        type(login, R.id.editPsw, "newpass1")
        click(login, R.id.login_btn)
        assertEquals(MainActivity::class.java, Screens.next()?.javaClass)
        assertEquals(phone, savedTokenPhone())
    }

    @Test
    fun agreeingToTheProtocolIsRecordedAndItsLinkOpensTheWebPage() {
        val a = Screens.launch(LoginMainActivity::class.java)
        val dialog = a.supportFragmentManager.findFragmentByTag("ProtocolConfirmDialog")!!
        val links = dialog.requireView().findViewById<TextView>(R.id.protocol_tv)
        val text = links.text as Spanned
        // Picks the clickable span whose covered text equals the bracketed title and clicks it as
        // the link's TextView would.
        text.getSpans(0, text.length, ClickableSpan::class.java).first { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) == "《隐私协议》" }.onClick(links)
        val web = Screens.next() as CommonWebActivity
        assertEquals("http://h5.app.example/private.html", web.intent.getStringExtra("url"))
        // The URL must reach both the intent extra and the WebView's last load.
        assertEquals("http://h5.app.example/private.html", shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        dialog.requireView().findViewById<View>(R.id.agree_btn).performClick()
        // Agreeing dismisses the dialog asynchronously, so the test waits for the tag lookup to
        // return null before it checks the saved flag.
        Screens.run(1_000) { a.supportFragmentManager.findFragmentByTag("ProtocolConfirmDialog") == null }
        assertEquals(true, getSpValue("SaveSpKey", "has_agree_protocol", false))
        assertNull(a.supportFragmentManager.findFragmentByTag("ProtocolConfirmDialog"))
    }

    /** From the start without a token: the one-key screen, as the splash opens it, its box ticked and 登录 tapped. */
    private fun oneKeyLogin(): Activity {
        // With no saved token, the splash opens the one-key screen. The caller's setup, such as
        // the carrier-number property, decides what that screen gets.
        Screens.launch(SplashActivity::class.java)
        val a = Screens.next() as LoginByOneKeyActivity
        a.findViewById<CheckBox>(R.id.protocol_cb).isChecked = true
        click(a, R.id.login_btn)
        return a
    }

    @Test
    fun oneKeyLoginOfAFinishedAccountOpensTheMainScreenWithTheTokenSavedAndLoggedInToIm() {
        server.users.issueToken(phone)
        val me = server.users.byPhone(phone)!!.apply { registerComplete = 1 }
        // a message waits for the returning user, who agrees to the protocol on this fresh install's one-key screen
        IMServer.send("hole_900", V2TIMManager.getMessageManager().createTextMessage("在吗"), "hole_${me.id}", null, false)
        // The property supplies the carrier number. It is cleared in finally so that the no-number
        // test never sees it, even if an assertion here fails.
        System.setProperty("hole.onekey.phone", phone)
        val main = try {
            val a = oneKeyLogin()
            // the carrier's pre-login answered before the screen showed the number
            assertEquals("138****0042", a.findViewById<TextView>(R.id.phone_tv).text.toString())
            Screens.next() as MainActivity
        } finally {
            System.clearProperty("hole.onekey.phone")
        }
        assertEquals(phone, savedTokenPhone())
        click(main, R.id.tab_chat)
        // Waits up to 10 s for the pending message text to show on the main screen after the chat
        // tab is tapped.
        Screens.run(10_000) { "在吗" in Screens.texts(main) }
        assertTrue(Screens.describe(main), "在吗" in Screens.texts(main))
    }

    @Test
    fun oneKeyLoginWithoutACarrierNumberShowsItsFailure() {
        val a = oneKeyLogin()
        Screens.run(5_000) { toast() != null }
        assertEquals(a.getString(R.string.one_key_login_is_unusual_please_try_again), toast())
        // No screen opens within 500 ms, and byPhone staying null shows that no account was
        // created.
        assertNull(Screens.next(500))
        assertNull(server.users.byPhone(phone))
    }

    @Test
    fun quickReLoginAsTheLastAccountSavesANewTokenAndOpensMain() {
        agreed()
        val token = server.users.issueToken(phone)
        server.users.byPhone(phone)!!.registerComplete = 1
        UserInfoManger.instance.saveToken(token)
        // logged out as a user does: mine tab, settings, 退出登录, confirmed
        val main = Screens.launch(MainActivity::class.java)
        Screens.run(5_000) { UserInfoManger.instance.userInfo != null }
        click(main, R.id.tab_mine)
        Screens.run(5_000) { main.findViewById<View>(R.id.iv_settings) != null }
        click(main, R.id.iv_settings)
        val settings = Screens.next() as SettingActivity
        click(settings, R.id.logout_btn)
        Screens.confirm()
        val a = Screens.next() as LoginMainActivity
        assertEquals("138****0042 登录", a.findViewById<TextView>(R.id.account_login_btn).text.toString())
        click(a, R.id.account_login_btn)
        // The first tap with the box unticked gets the agreement toast and does not log in.
        assertEquals(a.getString(R.string.read_agree_service_and_privacy_policy), toast())
        a.findViewById<CheckBox>(R.id.protocol_cb).isChecked = true
        click(a, R.id.account_login_btn)
        assertEquals(MainActivity::class.java, Screens.next()?.javaClass)
        assertEquals(phone, savedTokenPhone())
        // The quick re-login must store a token different from the one saved before logout.
        assertTrue(UserInfoManger.instance.token != token)
    }

    @Test
    fun registerWithAnSmsCodeOpensTheProfileStepWithItsToken() {
        agreed()
        val main = Screens.launch(LoginMainActivity::class.java)
        main.findViewById<CheckBox>(R.id.protocol_cb).isChecked = true
        click(main, R.id.register_btn)
        val a = Screens.next() as RegisterActivity
        type(a, R.id.editPhone, phone)
        click(a, R.id.resend_verify_code_btn)
        type(a, R.id.editCode, smsCode())
        type(a, R.id.code_editPsw, "secret12")
        type(a, R.id.code_editPswNew, "secret13")
        a.findViewById<CheckBox>(R.id.protocol_cb).isChecked = true
        click(a, R.id.register_btn)
        // A mismatched confirmation is refused before the account is created, as the null byPhone
        // on the next line confirms.
        assertEquals(a.getString(R.string.please_check_password), toast())
        assertNull(server.users.byPhone(phone))
        type(a, R.id.code_editPswNew, "secret12")
        click(a, R.id.register_btn)
        val next = Screens.next()!!
        assertEquals(LoginEditPersonalInformationActivity::class.java, next.javaClass)
        assertEquals(phone, server.users.byToken(next.intent.getStringExtra("token")!!)?.phone)
        // A non-null passwordHash shows that the password typed at registration was stored on the
        // account.
        assertTrue(server.users.byPhone(phone)!!.passwordHash != null)
    }

    @Test
    fun finishingTheProfileUploadsTheAvatarSavesTheProfileAndOpensMain() {
        val token = server.users.issueToken(phone)
        val a = Screens.launch(LoginEditPersonalInformationActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            LoginEditPersonalInformationActivity::class.java).putExtra("token", token).putExtra("IS_ONE_KEY_KEY", false))
        type(a, R.id.input_nick_name_et, "小洞")
        click(a, R.id.girl_gender)
        // Choosing a gender loads the character list. The test waits until its first item has
        // loaded before it goes on.
        Screens.run(5_000) { a.adapter.data.firstOrNull()?.select_name == "温柔" }
        click(a, R.id.input_birthday_et)
        pickDate(a)
        click(a, R.id.next_btn)
        assertEquals("请选择1-3个个性", toast())
        // A null nickname shows that the refused submit saved nothing.
        assertNull(server.profile(phone)!!.nickname)
        val rv = list(a, R.id.rv_user_extra, 6)
        // Positions 0 and 2 become the two characters, joined with "、" in the saved profile.
        tap(rv, 0)
        tap(rv, 2)
        val file = File(a.cacheDir, "me.png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        // The read permission is granted first, so tapping the avatar opens the picture selector.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        click(a, R.id.avatar_iv)
        Screens.run(5_000) { PictureSelectionConfig.listener != null }
        assertEquals(PictureSelectorActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
        // the gallery (a MediaStore screen) hands back the picked file as it does
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply {
            fileName = file.name; path = file.path; androidQToPath = file.path; compressPath = file.path }))
        click(a, R.id.next_btn)
        // Waits up to 10 s, since submitting involves the avatar upload and the profile save.
        assertEquals(MainActivity::class.java, Screens.next(10_000)?.javaClass)
        val p = server.profile(phone)!!
        assertEquals(listOf("小洞", 2, "2000-01-01", "温柔、知性"), listOf(p.nickname, p.gender, p.birthday, p.characters))
        // The stored object named by the profile's avatar must match the file's bytes exactly.
        assertTrue(server.storedObject(p.avatar)!!.contentEquals(file.readBytes()))
        assertEquals(phone, savedTokenPhone())
        assertEquals(UserInfoManger.instance.imUserId, V2TIMManager.getInstance().loginUser)
    }

    @Test
    fun intentStageAndBirthdayChoicesAreSavedInTheProfile() {
        UserInfoManger.instance.saveToken(server.users.issueToken(phone))
        val intent = Screens.launch(UserIntentAct::class.java)
        val rv = list(intent, R.id.rv, 24)
        // Taps the item at positions 1, 8, 15 and 20 of the 24-item list.
        listOf(1, 8, 15, 20).forEach { tap(rv, it) }  // the first choice under each title
        click(intent, R.id.done_btn)
        Screens.run(5_000) { intent.isFinishing }
        val stage = Screens.launch(UserStageAct::class.java)
        click(stage, R.id.next_btn)
        assertEquals("请选择在什么阶段", toast())
        val stages = list(stage, R.id.rv, 4)
        // With nothing chosen yet, every child the list has laid out is visible.
        assertTrue((0 until stages.childCount).all { stages.getChildAt(it).visibility == View.VISIBLE })  // none chosen, all shown
        tap(stages, 1)
        click(stage, R.id.next_btn)
        Screens.run(5_000) { stage.isFinishing }
        val birthday = Screens.launch(UserBirthdayAct::class.java)
        pickDate(birthday)
        click(birthday, R.id.next_btn)
        Screens.run(5_000) { birthday.isFinishing }
        val p = server.profile(phone)!!
        // the server answers the titles of the choices, as it does for the stage
        assertEquals(listOf("阳光", "高挑", "找对象", "一见钟情", "恋爱中", "2000-01-01"),
            listOf(p.characters, p.appearances, p.intent, p.love_concept, p.stage, p.birthday))
    }

    @Test
    fun anOpenAdCheckAnsweredWithAnErrorStillOpensMain() {
        UserInfoManger.instance.saveToken(server.users.issueToken(phone))
        // A null openAd makes the server answer the ad check with an error, and the splash must
        // still go on to the main screen.
        server.config.openAd = null
        Screens.launch(SplashActivity::class.java)
        assertEquals(MainActivity::class.java, Screens.next()?.javaClass)
    }

    @Test
    fun theOpenAdIsAskedForUnderTheSlotTheServerAllows() {
        UserInfoManger.instance.saveToken(server.users.issueToken(phone))
        server.config.openAd = CanShowOpenAdRspEntity("887001", 1920, 1080, 1, 3)
        Screens.launch(SplashActivity::class.java)
        assertEquals(MainActivity::class.java, Screens.next()?.javaClass)
        // the ad stand-in has no fill, and the failure the app reports names the slot it asked for
        val reasons = { synchronized(server) { server.user(phone)!!.actionReasons.toList() } }
        // The trailing space in the pattern keeps a longer slot id that only starts with the same
        // digits from matching.
        Screens.run(5_000) { reasons().any { "adCodeId=887001 " in it } }
        assertTrue(reasons().toString(), reasons().any { "adCodeId=887001 " in it })
    }
}
