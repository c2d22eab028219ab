/*
 * Tests the settings hub end to end against the fake server: the app lock, stealth mode, setting
 * or changing the password, and changing the phone number. Each test starts from settings(), which
 * logs in with a token issued for one fixed phone and reaches SettingActivity through the mine
 * tab. It also waits for that screen's user info to load. Outcomes are checked in the server's
 * profile and user records and in the latest toast.
 */
package com.valrato.hole.ui.activity

import android.app.Activity
import android.view.View
import androidx.viewpager.widget.ViewPager
import android.widget.TextView
import com.valrato.hole.R
import com.valrato.hole.Screens
import com.valrato.hole.extend.lastClickTime
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.activity.setting.ModifyPhoneActivity
import com.valrato.hole.ui.activity.setting.ResetPasswordActivity
import com.valrato.hole.ui.activity.setting.SetPasswordActivity
import com.valrato.hole.ui.activity.setting.SettingActivity
import com.valrato.hole.ui.activity.vip.VipPurchaseActivity
import com.valrato.hole.ui.dialog.AppPasswordChangeDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Settings: the settings hub, the login password, the phone number. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {
    private val server = Screens.server()
    /**
     * The logged-in account's phone; the phone-change tests assert that it moves or that it stays.
     */
    private val phone = "13800000001"

    @After
    fun stop() = server.stop()

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).let { lastClickTime = 0; it.performClick() }
    private fun type(a: Activity, id: Int, text: String) = a.findViewById<TextView>(id).setText(text)
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Logs in, opens the mine tab and its settings button, as a user does. */
    private fun settings(): SettingActivity {
        UserInfoManger.instance.saveToken(server.users.issueToken(phone))
        val main = Screens.launch(MainActivity::class.java)
        click(main, R.id.tab_mine)
        // the tab's own profile answer, which sets up its pager
        Screens.run(5_000) { main.findViewById<ViewPager>(R.id.my_view_page)?.adapter != null }
        click(main, R.id.iv_settings)
        // and the screen's own profile answer, which sets its switches
        return (Screens.next() as SettingActivity).also { s -> Screens.run(3_000) { s.mViewModel.mUserInfo.value != null } }
    }

    @Test
    fun theAppLockSwitchSetsTheLockCodeOnTheServer() {
        val s = settings()
        click(s, R.id.app_password_sb)
        Screens.run(5_000) { s.supportFragmentManager.fragments.any { it is AppPasswordChangeDialog && it.view != null } }
        val dialog = s.supportFragmentManager.fragments.first { it is AppPasswordChangeDialog }.requireView()
        // Sets the lock code to be stored; the server then holds the lock as on with this code.
        dialog.findViewById<TextView>(R.id.editAction).text = "246810"
        lastClickTime = 0
        dialog.findViewById<View>(R.id.stvRightBtn).performClick()
        Screens.run(5_000) { server.profile(phone)!!.is_security_on == 1 }
        assertEquals(1, server.profile(phone)!!.is_security_on)
        assertEquals("246810", server.profile(phone)!!.security_code)
        // once the app has the answer, a second tap in the same visit turns it off again
        Screens.run(5_000) { toast() == "应用锁密码修改成功" }
        click(s, R.id.app_password_sb)
        Screens.run(5_000) { server.profile(phone)!!.is_security_on == 0 }
        assertEquals(0, server.profile(phone)!!.is_security_on)
        assertEquals(false, s.findViewById<android.widget.CompoundButton>(R.id.app_password_sb).isChecked)
    }

    @Test
    fun stealthModeSendsANonVipToThePurchasePage() {
        val s = settings()
        click(s, R.id.hiding_sb)
        // The tap goes straight to the VIP purchase page, tagged with "hiding_self", and stealth
        // mode stays 0 on the server.
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(VipPurchaseActivity::class.java.name, next.component?.className)
        assertEquals("hiding_self", next.getStringExtra("vip_source"))
        assertEquals(0, server.profile(phone)!!.stealth_mode)
    }

    @Test
    fun changingThePasswordNeedsTheOldOneAndStoresTheNewOne() {
        // Giving the account a password makes the settings entry open the change screen, which
        // asks for the old password.
        server.users.withPassword(phone, "oldpass1")
        val s = settings()
        click(s, R.id.modify_password_layout)
        val a = Screens.next() as ResetPasswordActivity
        // A wrong old password is refused with a toast, and the screen stays open for a second
        // try.
        type(a, R.id.editOldPsw, "wrongpw1"); type(a, R.id.editPsw, "newpass2"); type(a, R.id.editPswNew, "newpass2")
        click(a, R.id.login_btn)
        Screens.run(5_000) { toast() == "原密码错误" }
        assertEquals("原密码错误", toast())
        type(a, R.id.editOldPsw, "oldpass1")
        click(a, R.id.login_btn)
        Screens.run(5_000) { a.isFinishing }
        assertEquals("密码修改成功", toast())
        // The server stores a hash, so the check goes through users.matches rather than comparing
        // text.
        assertTrue(server.users.matches("newpass2", server.user(phone)!!.passwordHash!!))
    }

    @Test
    fun anAccountWithoutPasswordSetsOne() {
        val s = settings()
        click(s, R.id.modify_password_layout)
        // An account with no password gets the set-password screen instead, with no old-password
        // field.
        val a = Screens.next() as SetPasswordActivity
        type(a, R.id.editPsw, "mypass12"); type(a, R.id.editPswNew, "mypass12")
        click(a, R.id.login_btn)
        Screens.run(5_000) { a.isFinishing }
        assertEquals("密码设置成功", toast())
        assertTrue(server.users.matches("mypass12", server.user(phone)!!.passwordHash!!))
    }

    @Test
    fun theNewPhoneIsVerifiedBySmsAndReplacesTheOld() {
        val s = settings()
        click(s, R.id.modify_phone_layout)
        val a = Screens.next() as ModifyPhoneActivity
        val id = server.user(phone)!!.id
        type(a, R.id.editPhone, "13900000009")
        click(a, R.id.resend_verify_code_btn)
        // The verification code is read from the fake server's SMS log for the new phone.
        Screens.run(5_000) { server.lastSmsCode("13900000009") != null }
        type(a, R.id.editCode, server.lastSmsCode("13900000009")!!)
        click(a, R.id.submit_btn)
        Screens.run(5_000) { server.user("13900000009") != null }
        assertEquals(id, server.user("13900000009")!!.id)
        // The same account id now sits under the new phone, and the old phone no longer resolves
        // to any user.
        assertEquals(null, server.user(phone))
        Screens.run(2_000) { toast() == "修改成功，请重新登录" }
        assertEquals("修改成功，请重新登录", toast())
    }

    @Test
    fun aPhoneOfAnotherAccountIsRefused() {
        // Issuing a token creates another account on this phone, so the change must be refused.
        server.users.issueToken("13900000009")
        val s = settings()
        click(s, R.id.modify_phone_layout)
        val a = Screens.next() as ModifyPhoneActivity
        type(a, R.id.editPhone, "13900000009")
        click(a, R.id.resend_verify_code_btn)
        Screens.run(5_000) { server.lastSmsCode("13900000009") != null }
        type(a, R.id.editCode, server.lastSmsCode("13900000009")!!)
        click(a, R.id.submit_btn)
        Screens.run(5_000) { toast() == "该手机号已注册" }
        assertEquals("该手机号已注册", toast())
        // The refusal leaves the saved token pointing at the original account and phone.
        assertEquals(phone, server.users.byToken(UserInfoManger.instance.token)!!.phone)
    }
}
