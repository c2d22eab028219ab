/*
 * Handles the reply to a match request. A non-null reply marks the stored match info as in match.
 * When can_match is 0, it shows a confirm dialog if alert_title is set, otherwise the VIP dialog
 * if no_coin_title is set, and otherwise nothing. Any other can_match plays the match animation
 * and asks the main activity to show its permission prompt if it can.
 */
package com.valrato.hole.ui.activity.userCollect

import com.valrato.hole.entity.vip.BarMatchVipInfo
import com.valrato.hole.ui.dialog.MatchBarVipDialog
import com.valrato.hole.ui.dialog.MaterialDialog
import com.valrato.hole.utils.AppSDK

import org.apache.commons.lang3.StringUtils

internal class MatchVipObserver(
    private val outer: NewUserCollectListFragment
) : (BarMatchVipInfo?) -> Unit {
    override fun invoke(it: BarMatchVipInfo?) {
        it?.also { info ->
            outer.matchInfo?.is_in_match = 1
            // is_in_match is already set to 1 here, so it holds even when matching is refused.
            if (info.can_match == 0) {
                if (StringUtils.isNotEmpty(info.alert_title)) {
                    MaterialDialog.Builder(outer.requireContext())
                        .title(info.alert_title)
                        .content(info.alert_des)
                        .positiveText(info.alert_right_button)
                        .negativeText(info.alert_left_button)
                        .onNegative { dialog, _ ->
                            dialog.dismiss()
                        }
                        .onPositive { dialog, _ ->
                            dialog.dismiss()
                            // Confirming only sets open_and_match to 1; the negative button just
                            // dismisses.
                            outer.open_and_match = 1
                        }
                        .show()
                } else if (StringUtils.isNotEmpty(info.no_coin_title)) {
                    MatchBarVipDialog(info, "matchbar", "match").show(
                        outer.childFragmentManager,
                        ""
                    )
                }
            } else {
                outer.showMatchAnimation(info)
                AppSDK.mainActivity?.showPermissionIfCan()
            }
        }
    }
}
