/*
 * Result callback that removes the given GhostFragment from the activity's framework fragment
 * manager, allowing state loss; the returned intent is ignored.
 */
package com.valrato.hole.ui.fragment

import android.app.Activity
import android.content.Intent
import com.wuyr.activitymessenger.GhostFragment

class RemoveFragmentOnResult(
    private val activity: Activity,
    private val fragment: GhostFragment,
    private val intentInlined: Intent,
) : (Intent?) -> Unit {
    override fun invoke(p1: Intent?) {
        activity.fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }
}
