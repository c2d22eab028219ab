/*
 * A result callback that removes the given ghost fragment from the activity's fragment manager
 * once any result, including null, arrives. commitAllowingStateLoss lets the removal commit even
 * after state is saved.
 */
package com.valrato.hole.ui.activity.userCollect

import android.app.Activity
import android.content.Intent

import com.wuyr.activitymessenger.GhostFragment

internal class RemoveGhostFragmentOnResult(
    private val activity: Activity,
    private val fragment: GhostFragment,
    private val intent: Intent
) :
    (Intent?) -> Unit {
    override fun invoke(result: Intent?) {
        activity.fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }
}
