/*
 * Result callback that reloads the fragment's data through initData and then removes the
 * GhostFragment from the activity's framework fragment manager.
 */
package com.valrato.hole.ui.fragment

import android.app.Activity
import android.content.Intent
import com.wuyr.activitymessenger.GhostFragment

class RemoveFragmentAndRefresh(
    private val activity: Activity,
    private val fragment: GhostFragment,
    private val intentInlined: Intent,
    private val mineTabFragment: NewMineTabFragment,
) : (Intent?) -> Unit {
    override fun invoke(p1: Intent?) {
        mineTabFragment.initData()
        // commitAllowingStateLoss lets the removal go through even after the activity saved its
        // state; neither intent is read.
        activity.fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }
}
