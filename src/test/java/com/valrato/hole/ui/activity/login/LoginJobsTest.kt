package com.valrato.hole.ui.activity.login

import android.app.Activity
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

/** Login jobs 3, 5 and 9 through the screens, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    private val server = Screens.server()
    private val phone = "13800000042"

    @After
    fun stop() = server.stop()

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).let { lastClickTime = 0; it.performClick() }
    private fun type(a: Activity, id: Int, text: String) = a.findViewById<TextView>(id).setText(text)
    private fun smsCode(): String = Screens.run(5_000) { server.users.lastSmsCode[phone] != null }.let { server.users.lastSmsCode[phone]!! }
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
    private fun savedTokenPhone() = server.users.byToken(UserInfoManger.instance.token)?.phone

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
        server.users.issueToken(phone)
        server.users.byPhone(phone)!!.registerComplete = 1
        assertEquals(MainActivity::class.java, loginByCode()?.javaClass)
        assertEquals(phone, savedTokenPhone())
    }

    @Test
    fun smsCodeLoginOfANewPhoneOpensTheProfileStepWithItsToken() {
        val next = loginByCode()
        assertEquals(LoginEditPersonalInformationActivity::class.java, next?.javaClass)
        assertEquals(phone, server.users.byToken(next!!.intent.getStringExtra("token")!!)?.phone)
    }

    @Test
    fun anEmptyOrShortPhoneSendsNoCode() {
        val a = Screens.launch(LoginActivity::class.java)
        a.findViewById<CheckBox>(R.id.protocol_cb).isChecked = true
        click(a, R.id.next_btn)
        assertEquals(a.getString(R.string.enter_phone_number), toast())
        type(a, R.id.input_phone_et, "1380")
        click(a, R.id.next_btn)
        Screens.run(5_000) { a.findViewById<TextView>(R.id.verify_des_tv).text.isNotEmpty() }
        assertEquals("手机号格式错误", a.findViewById<TextView>(R.id.verify_des_tv).text.toString())
        assertTrue(server.users.lastSmsCode.isEmpty())
    }

    @Test
    fun passwordLoginSavesTheTokenAndOpensMainThenTheProfileStep() {
        server.users.withPassword(phone, "secret12")
        val a = Screens.launch(LoginByPasswordActivity::class.java)
        type(a, R.id.editPhone, phone)
        type(a, R.id.editPsw, "secret13")
        click(a, R.id.login_btn)
        Screens.run(5_000) { toast() != null }
        assertEquals("手机号或密码错误", toast())
        type(a, R.id.editPsw, "secret12")
        click(a, R.id.login_btn)
        assertEquals(LoginEditPersonalInformationActivity::class.java, Screens.next()?.javaClass)
        assertEquals(MainActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className)
        assertEquals(phone, savedTokenPhone())
    }

    @Test
    fun forgottenPasswordIsResetWithAnSmsCodeAndThenLogsIn() {
        server.users.withPassword(phone, "oldpass1").registerComplete = 1
        val login = Screens.launch(LoginByPasswordActivity::class.java)
        click(login, R.id.tv_forget_psw)
        val f = Screens.next() as ForgetPasswordActivity
        type(f, R.id.editPhone, phone)
        click(f, R.id.resend_verify_code_btn)
        type(f, R.id.editCode, smsCode())
        type(f, R.id.editPsw, "newpass1")
        type(f, R.id.editPswNew, "newpass2")
        click(f, R.id.login_btn)
        assertEquals("两次输入的密码不一致，请检查", toast())
        type(f, R.id.editPswNew, "newpass1")
        click(f, R.id.login_btn)
        Screens.run(5_000) { f.isFinishing }
        assertEquals("密码重置成功", toast())
        type(login, R.id.editPhone, phone)
        type(login, R.id.editPsw, "newpass1")
        click(login, R.id.login_btn)
        assertEquals(MainActivity::class.java, Screens.next()?.javaClass)
        assertEquals(phone, savedTokenPhone())
    }
}
