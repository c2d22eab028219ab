/*
 * Clicking the button opens TeenagerModePasswordActivity through a GhostFragment that carries a
 * fresh request code and the result callback. initData reads the stored youth_secret once to
 * choose both the state label and the button label.
 */
package com.valrato.hole.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.valrato.hole.R
import com.valrato.hole.base.BaseActivity
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.manger.UserInfoManger
import com.wuyr.activitymessenger.ActivityMessenger
import com.wuyr.activitymessenger.GhostFragment

/**
 * Teenager mode switch: shows whether the mode is on (a youth_secret is set) and opens the PIN
 * screen, whose result TeenagerModeResultCallback applies.
 */
class TeenagerModeActivity : BaseActivity() {

    override fun layoutId() = R.layout.activity_teenager_mode

    override fun title(): String = getString(R.string.teenager_mode)

    override fun initView(savedInstanceState: Bundle?) {}

    override fun onViewClick() {
        findViewById<TextView>(R.id.btn_teenager_mode).clickNoRepeat {
            val intent = Intent(this, TeenagerModePasswordActivity::class.java)
            val ghost = GhostFragment()
            // Pre-incrementing the shared ActivityMessenger counter gives each launch its own
            // request code. The callback gets this activity, the ghost fragment and the intent, so
            // it can react to the PIN screen's result.
            ghost.init(++ActivityMessenger.sRequestCode, intent, TeenagerModeResultCallback(this, ghost, intent, this))
            // Adding the headless fragment is what starts the launch. commitAllowingStateLoss
            // still commits if the activity's state has already been saved.
            fragmentManager.beginTransaction().add(ghost, "GhostFragment").commitAllowingStateLoss()
        }
    }

    override fun initData() {
        // Missing user info, a null youth_secret and an empty one all count as off. Any non-empty
        // secret counts as on.
        val isOpen = !UserInfoManger.instance.userInfo?.youth_secret.isNullOrEmpty()
        findViewById<TextView>(R.id.tv_teenager_mode_state).setText(if (isOpen) R.string.teenager_mode_on else R.string.teenager_mode_off)
        findViewById<TextView>(R.id.btn_teenager_mode).setText(if (isOpen) R.string.teenager_mode_close else R.string.teenager_mode_open)
    }
}
