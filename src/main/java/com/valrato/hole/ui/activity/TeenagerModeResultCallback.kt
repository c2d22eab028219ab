/*
 * Handles the result returned to TeenagerModeActivity: the returned password is stored on the
 * cached user info, a non-empty one reloading the owner's data and an empty one closing it. The
 * GhostFragment is then removed through the activity's fragment manager whatever came back.
 */
package com.valrato.hole.ui.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.extend.toast
import com.wuyr.activitymessenger.GhostFragment

class TeenagerModeResultCallback(
    private val activity: Activity,
    private val fragment: GhostFragment,
    private val inlinedIntent: Intent,
    private val owner: TeenagerModeActivity
) : (Intent?) -> Unit {
    override fun invoke(intent: Intent?) {
        // A null result leaves the stored secret and the owner screen unchanged.
        intent?.let {
            val password = it.getStringExtra("TeenagerModePassword")
            // A missing extra stores null here and then counts as closing the mode.
            UserInfoManger.instance.userInfo?.youth_secret = password
            if (!TextUtils.isEmpty(password)) {
                owner.toast("青少年模式已开启")
                owner.initData()
            } else {
                owner.toast("青少年模式已关闭")
                owner.finish()
            }

        }
        activity.fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }
}
