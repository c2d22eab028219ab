/*
 * Handles the Intent handed back to a GhostFragment callback. A non-blank "new_introduction" extra
 * is written into the profile fragment's intro TextView, and a null, empty or blank extra shows a
 * toast instead.
 */
package com.valrato.hole.ui.fragment

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.valrato.hole.R
import com.valrato.hole.extend.toast
import com.wuyr.activitymessenger.GhostFragment

class OnViewClickIntro(
    private val activity: Activity, private val ghostFragment: GhostFragment,
    private val inlinedIntent: Intent?,
    private val personalFragment: PersonalInfoFragment
) :
    (Intent?) -> Unit {
    override fun invoke(intent: Intent?) {
        // A null intent skips both the update and the toast. The GhostFragment is still removed
        // afterwards, with a commit that tolerates state loss.
        intent?.let {
            it.getStringExtra("new_introduction").isNullOrBlank().let { data_null ->
                if (!data_null) {
                    personalFragment.requireView().findViewById<TextView>(R.id.user_intro_tv)
                        .setText(it.getStringExtra("new_introduction"))
                }
                if (data_null) personalFragment.toast("数据异常,无法更新用户信息,请重试")
            }
        }
        activity.fragmentManager.beginTransaction().remove(ghostFragment).commitAllowingStateLoss()
    }
}
