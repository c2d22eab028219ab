/*
 * Handles a tap on a match-game card. If the user's vip_kind is below the game's need_vip_kind, it
 * opens VipPurchaseActivity tagged with the game type. Otherwise it starts a quick match with the
 * game's type and need_voice.
 */
package com.valrato.hole.ui.fragment

import android.content.Intent
import android.view.View
import com.valrato.hole.entity.bar.BarGamesEntity
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.activity.vip.VipPurchaseActivity
import com.wuyr.activitymessenger.putExtras

internal class MatchGameClickListener(
    private val item: BarGamesEntity.Game,
    private val fragment: BarTabFragment
) : (View) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") it: View) {
        val userInfo = UserInfoManger.instance.userInfo
        // A missing user counts as kind 0, so any game needing kind 1 or more sends them to
        // purchase.
        val vipKind = userInfo?.vip_kind ?: 0
        val needVipKind = item.need_vip_kind
        if (needVipKind > vipKind) {
            fragment.activity?.let { activity ->
                activity.startActivity(
                    Intent(activity, VipPurchaseActivity::class.java).putExtras("vip_source" to item.type)
                )
            }
            return
        }
        fragment.startQuickMatch(item.type, item.need_voice)
    }
}
