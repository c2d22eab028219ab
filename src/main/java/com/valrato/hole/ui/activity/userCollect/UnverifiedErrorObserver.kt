/*
 * On an unverified-identity error, launches the identity verification activity through a ghost
 * fragment and toasts a fixed not-verified notice. The incoming message and code are ignored. The
 * ghost fragment is removed again by RemoveGhostFragmentOnResult when its result comes back.
 */
package com.valrato.hole.ui.activity.userCollect

import android.content.Intent

import com.valrato.hole.extend.toast
import com.valrato.hole.ui.activity.setting.UserIdVerifyActivity
import com.wuyr.activitymessenger.ActivityMessenger
import com.wuyr.activitymessenger.GhostFragment
import com.wuyr.activitymessenger.putExtras

internal class UnverifiedErrorObserver(
    private val outer: NewUserCollectListFragment
) : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        outer.activity?.let { activity ->
            val intent = Intent(activity, UserIdVerifyActivity::class.java).putExtras()
            // A headless fragment starts the activity and removes itself once the result arrives
            val ghostFragment = GhostFragment()
            // The shared request code is incremented first, so this request gets a code different
            // from earlier ones issued through ActivityMessenger.
            ActivityMessenger.sRequestCode = ActivityMessenger.sRequestCode + 1
            ghostFragment.init(
                ActivityMessenger.sRequestCode,
                intent,
                RemoveGhostFragmentOnResult(activity, ghostFragment, intent)
            )
            activity.fragmentManager.beginTransaction()
                .add(ghostFragment, "GhostFragment").commitAllowingStateLoss()
        }
        // The toast shows even when the fragment has no activity and nothing is launched.
        outer.toast("您还未实名认证")
    }
}
