/*
 * A Robolectric run that walks the app screen by screen, starting from SplashActivity. It starts
 * the server replacement first, then repeats a loop: run the looper, print the current screen,
 * optionally perform the user's step on it, then take the next activity the app started. The steps
 * happen only when hole.onekey.phone is set; act picks them by activity class. The loggedOut field
 * is shared across screens so that logging out happens only once, and it also decides which phone
 * the nickname comes from. Stopping the server at the end finishes the activities that were
 * launched.
 */
package com.valrato.hole

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valrato.hole.extend.lastClickTime
import com.valrato.hole.server.HoleServer
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.activity.MainActivity
import com.valrato.hole.ui.activity.SplashActivity
import com.valrato.hole.ui.activity.login.LoginByOneKeyActivity
import com.valrato.hole.ui.activity.login.LoginEditPersonalInformationActivity
import com.valrato.hole.ui.activity.login.LoginMainActivity
import com.valrato.hole.ui.activity.login.RegisterActivity
import com.valrato.hole.ui.activity.setting.SettingActivity
import com.valrato.hole.ui.dialog.DateSelectorDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start: `mvn -B -ntp test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false`. Robolectric, the host here,
 * creates MyApplication from the manifest; this starts the backend replacement, launches the launcher activity and
 * follows the activities the app starts, printing each screen reached. With the device's number
 * (`-Dhole.onekey.phone=<phone>`) it does the user's part of the one-key login: tick the box, 登录, fill the profile,
 * MainActivity. With `-Dhole.start.register=<phone>` as well, it then logs out (mine tab, settings, 退出登录) to
 * LoginMainActivity and registers that phone with the SMS code the server sent, fills the profile, MainActivity.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        // The server is started before the splash screen is launched, so the app's API URL already
        // points at the local server.
        val server = Screens.server()
        val oneKey = System.getProperty("hole.onekey.phone")
        val register = System.getProperty("hole.start.register")
        var screen: Activity? = Screens.launch(SplashActivity::class.java)
        var count = 0
        // The post-increment caps the walk at 12 screens (count 0 through 11 pass). The loop also
        // stops when no new activity starts within next's 5 seconds.
        while (screen != null && count++ < 12) {
            // The 500 ms lets the screen's posted work and requests settle before its texts are
            // printed.
            Screens.run(500)
            println("screen: " + Screens.describe(screen))
            if (oneKey != null) act(screen, register, server)
            screen = Screens.next()
        }
        // For each phone property that was given, the server's stored profile is printed; an
        // unknown phone prints null.
        listOfNotNull(oneKey, register).forEach { println("server profile of $it: " + server.users.byPhone(it)?.let(server.users::info)) }
        server.stop()
    }

    /**
     * Set on the first MainActivity when a register phone is given. After that, the MainActivity
     * reached after registering stays put, and the nickname uses the registered phone.
     */
    private var loggedOut = false

    private fun act(a: Activity, phone: String?, server: HoleServer) {
        // lastClickTime is reset to 0 before each tap so taps made in quick succession all go
        // through; afterwards 300 ms of looper time lets the tap's effects run.
        fun click(id: Int) = a.findViewById<View>(id).let { lastClickTime = 0; it.performClick(); Screens.run(300) }
        fun type(id: Int, text: String) = a.findViewById<TextView>(id).setText(text)
        when (a) {
            is LoginByOneKeyActivity -> {
                a.findViewById<CheckBox>(R.id.protocol_cb).isChecked = true
                click(R.id.login_btn)
            }
            is MainActivity -> {
                // Waits up to 5 s for the user id to match the one the saved token maps to,
                // meaning the profile has loaded.
                Screens.run(5_000) { UserInfoManger.userId().toString() == UserInfoManger.instance.getUserIdByToken() }
                println("the app's user (MainActivity loaded): " + UserInfoManger.instance.userInfo?.let { "${it.id} ${it.nickname} ${it.phone}" })
                if (phone == null || loggedOut) return
                loggedOut = true
                click(R.id.tab_mine)
                // The settings icon appears only once the mine tab's content is shown, so the test
                // waits for it before tapping.
                Screens.run(5_000) { a.findViewById<View>(R.id.iv_settings) != null }
                click(R.id.iv_settings)
            }
            is SettingActivity -> {
                click(R.id.logout_btn)
                // Logging out asks for confirmation in a MaterialDialog; confirm taps its positive
                // button.
                Screens.confirm()
            }
            is LoginMainActivity -> {
                // If a protocol dialog is showing, its agree button is tapped; when there is no
                // such dialog the chain yields null and nothing happens.
                a.supportFragmentManager.findFragmentByTag("ProtocolConfirmDialog")?.view?.findViewById<View>(R.id.agree_btn)?.performClick()
                a.findViewById<CheckBox>(R.id.protocol_cb).isChecked = true
                click(R.id.register_btn)
            }
            is RegisterActivity -> if (phone != null) {
                type(R.id.editPhone, phone)
                click(R.id.resend_verify_code_btn)
                // Waits until the server has recorded the code the app requested for this phone,
                // then types that code.
                Screens.run(5_000) { server.lastSmsCode(phone) != null }
                type(R.id.editCode, server.lastSmsCode(phone)!!)
                type(R.id.code_editPsw, "hole1234")
                type(R.id.code_editPswNew, "hole1234")
                a.findViewById<CheckBox>(R.id.protocol_cb).isChecked = true
                click(R.id.register_btn)
            }
            is LoginEditPersonalInformationActivity -> {
                // The nickname is "洞友" plus the last four digits of the phone in use. For example,
                // 13800000001 gives 洞友0001.
                type(R.id.input_nick_name_et, "洞友" + (if (loggedOut) phone!! else System.getProperty("hole.onekey.phone")).takeLast(4))
                click(R.id.input_birthday_et)
                // Tapping the birthday field opens a DateSelectorDialog, and tvSure accepts the
                // date it shows.
                a.supportFragmentManager.fragments.last { it is DateSelectorDialog }.requireView().findViewById<View>(R.id.tvSure).performClick()
                val rv = a.findViewById<RecyclerView>(R.id.rv_user_extra)
                Screens.run(5_000) { rv.findViewHolderForAdapterPosition(0) != null }
                // The first row is tapped only after it has been bound; the wait just above
                // ensures that.
                rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
                click(R.id.next_btn)
            }
        }
    }
}
