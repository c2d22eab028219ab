/*
 * Takes the Intent handed back through a GhostFragment and shows a non-blank new_introduction
 * extra in user_intro_tv, or toasts an error when the extra is blank or missing.
 */
package com.valrato.hole.ui.fragment

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.valrato.hole.R
import com.valrato.hole.extend.toast
import com.wuyr.activitymessenger.GhostFragment

class IntroResultCallback(
    private val activity: Activity,
    private val ghostFragment: GhostFragment,
    private val savedIntent: Intent,
    private val owner: PersonalInfoFragment
): Function1<Intent?, Unit> {
    override fun invoke(p1: Intent?) {
        p1?.let {
            when( it.getStringExtra("new_introduction").isNullOrBlank()){
                false->{
                    // 不为空则修改显示
                    owner.requireView().findViewById<TextView>(R.id.user_intro_tv).text = it.getStringExtra("new_introduction")
                }
                else->{
                    owner.toast("数据异常,无法更新用户信息,请重试")
                }
            }
        }
        // Runs after the null check as well, so the GhostFragment is removed even when no Intent
        // came back; commitAllowingStateLoss lets the removal commit after state is saved.
        activity.fragmentManager.beginTransaction().remove(ghostFragment).commitAllowingStateLoss()
    }
}
