package com.valrato.hole

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valrato.hole.extend.lastClickTime
import com.valrato.hole.server.HoleServer
import com.valrato.hole.ui.activity.SplashActivity
import com.valrato.hole.ui.activity.login.LoginByOneKeyActivity
import com.valrato.hole.ui.activity.login.LoginEditPersonalInformationActivity
import com.valrato.hole.ui.activity.login.LoginMainActivity
import com.valrato.hole.ui.activity.login.RegisterActivity
import com.valrato.hole.ui.dialog.DateSelectorDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start: `mvn -B -ntp test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false`. Robolectric, the host here,
 * creates MyApplication from the manifest; this starts the backend replacement, launches the launcher activity and
 * follows the activities the app starts, printing each screen reached. With `-Dhole.start.register=<phone>` it also
 * does the user's part of registering that phone: from the login screen to LoginMainActivity (its register entry;
 * the one-key screen has none), agree, register with the SMS code the server sent, fill the profile, MainActivity.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val server = Screens.server()
        val phone = System.getProperty("hole.start.register")
        var screen: Activity? = Screens.launch(SplashActivity::class.java)
        var count = 0
        while (screen != null && count++ < 10) {
            Screens.run(500)
            println("screen: " + Screens.describe(screen))
            if (phone != null) register(screen, phone, server)
            screen = Screens.next() ?: if (phone != null && screen is LoginByOneKeyActivity) Screens.launch(LoginMainActivity::class.java) else null
        }
        phone?.let { println("server profile of $it: " + server.users.byPhone(it)?.profile) }
        server.stop()
    }

    private fun register(a: Activity, phone: String, server: HoleServer) {
        fun click(id: Int) = a.findViewById<View>(id).let { lastClickTime = 0; it.performClick(); Screens.run(300) }
        fun type(id: Int, text: String) = a.findViewById<TextView>(id).setText(text)
        when (a) {
            is LoginMainActivity -> {
                a.supportFragmentManager.findFragmentByTag("ProtocolConfirmDialog")?.view?.findViewById<View>(R.id.agree_btn)?.performClick()
                a.findViewById<CheckBox>(R.id.protocol_cb).isChecked = true
                click(R.id.register_btn)
            }
            is RegisterActivity -> {
                type(R.id.editPhone, phone)
                click(R.id.resend_verify_code_btn)
                Screens.run(5_000) { server.lastSmsCode(phone) != null }
                type(R.id.editCode, server.lastSmsCode(phone)!!)
                type(R.id.code_editPsw, "hole1234")
                type(R.id.code_editPswNew, "hole1234")
                a.findViewById<CheckBox>(R.id.protocol_cb).isChecked = true
                click(R.id.register_btn)
            }
            is LoginEditPersonalInformationActivity -> {
                type(R.id.input_nick_name_et, "洞友" + phone.takeLast(4))
                click(R.id.input_birthday_et)
                a.supportFragmentManager.fragments.last { it is DateSelectorDialog }.requireView().findViewById<View>(R.id.tvSure).performClick()
                val rv = a.findViewById<RecyclerView>(R.id.rv_user_extra)
                Screens.run(5_000) { rv.findViewHolderForAdapterPosition(0) != null }
                rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
                click(R.id.next_btn)
            }
        }
    }
}
