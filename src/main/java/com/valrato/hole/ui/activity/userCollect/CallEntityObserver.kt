/*
 * Reacts to a call entity for the list fragment. Null does nothing. When can_call is 1, an invite
 * starts through the float view manager. Otherwise the entity's refusal message is toasted.
 */
package com.valrato.hole.ui.activity.userCollect

import com.valrato.hole.entity.bar.BarCallEntity
import com.valrato.hole.extend.toast
import com.valrato.hole.manger.FloatViewManger

internal class CallEntityObserver(
    private val outer: NewUserCollectListFragment
) : (BarCallEntity?) -> Unit {
    override fun invoke(it: BarCallEntity?) {
        it?.apply {
            if (can_call == 1) {
                // The invite starts only while the fragment still has a context, so a detached
                // fragment skips it silently.
                outer.context?.apply {
                    FloatViewManger.instance.startInvite(it, true)
                }
            } else {
                outer.toast(it.can_not_call_msg)
            }
        }
    }
}
