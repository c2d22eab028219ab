/*
 * Ignores the delivered Intent and refreshes the profile fragment by calling initData. It then
 * detaches the GhostFragment via a state-loss-tolerant transaction on the activity's fragment
 * manager.
 */
package com.valrato.hole.ui.fragment

import android.app.Activity
import android.content.Intent
import com.wuyr.activitymessenger.GhostFragment

class OnViewClickPlainThree(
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
