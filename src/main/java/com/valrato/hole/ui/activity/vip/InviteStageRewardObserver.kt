/*
 * Fills InviteFriendDetailsFragment's reward list from an InviteStageRewardEntity, using
 * fragment.type to choose which list of the entity goes into the fragment's adapter. A null
 * entity, or a list for the chosen branch that fails the isNull() check, ends in an abnormal-data
 * toast and leaves the adapter and total_tv untouched.
 */
package com.valrato.hole.ui.activity.vip

import android.widget.TextView
import com.valrato.hole.R
import com.valrato.hole.entity.InviteStageRewardEntity
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.isNull
import com.valrato.hole.extend.toast

internal class InviteStageRewardObserver(
    private val fragment: InviteFriendDetailsFragment,
) : (InviteStageRewardEntity?) -> Unit {
    override fun invoke(t: InviteStageRewardEntity?) {
        t?.let {
            // When type is 3, t.list is shown and total_tv is hidden. Any other type shows
            // t.avatar and puts t.total into total_tv.
            if (fragment.type == 3) {
                if (t.list.isNull()) {
                    fragment.toast(R.string.abnormal_data_msg)
                    return
                }
                val totalTv = fragment.requireView().findViewById<TextView>(R.id.total_tv)
                totalTv.gone()
                fragment.adapter.setList(t.list)
            } else {
                if (t.avatar.isNull()) {
                    fragment.toast(R.string.abnormal_data_msg)
                    return
                }
                fragment.requireView().findViewById<TextView>(R.id.total_tv).text =
                    "${t.total}人获得"
                fragment.adapter.setList(t.avatar)
            }
        } ?: fragment.toast(R.string.abnormal_data_msg)
    }
}
