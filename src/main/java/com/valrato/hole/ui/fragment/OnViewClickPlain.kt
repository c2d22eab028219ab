/*
 * Ghost-fragment result callback that ignores the returned Intent. It reloads the profile
 * fragment's data through initData, then removes the GhostFragment with a commit that tolerates
 * state loss.
 */
package com.valrato.hole.ui.fragment

import android.app.Activity
import android.content.Intent
import com.wuyr.activitymessenger.GhostFragment

class OnViewClickPlain(
    private val activity: Activity,
    private val ghostFragment: GhostFragment,
    private val inlinedIntent: Intent?,
    private val personalFragment: PersonalInfoFragment
) :
    (Intent?) -> Unit {
    override fun invoke(intent: Intent?) {
        personalFragment.initData()

        activity.fragmentManager
            .beginTransaction()
            .remove(ghostFragment)
            .commitAllowingStateLoss()
    }
}
