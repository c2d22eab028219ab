/*
 * Result callback that removes the GhostFragment from the activity once a result arrives, ignoring
 * the returned Intent.
 */
package com.valrato.hole.ui.dialog

import android.app.Activity
import android.content.Intent
import com.wuyr.activitymessenger.GhostFragment

class FragmentRemover(private val activity: Activity, private val fragment: GhostFragment, private val intent: Intent) : (Intent?) -> Unit {

    override fun invoke(result: Intent?) {
        // commitAllowingStateLoss lets the removal go ahead even after the activity has saved its
        // state.
        activity.fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }
}
