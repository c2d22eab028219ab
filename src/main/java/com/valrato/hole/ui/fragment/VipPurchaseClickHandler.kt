/*
 * Click listener that starts VipPurchaseActivity, passing the vip info's vip_source as the
 * "vip_source" extra.
 */
package com.valrato.hole.ui.fragment

import android.content.Intent
import android.view.View
import com.valrato.hole.entity.vip.MineTabVipInfoEntity
import com.valrato.hole.ui.activity.vip.VipPurchaseActivity
import com.wuyr.activitymessenger.putExtras

class VipPurchaseClickHandler(
    private val mineTabFragment: NewMineTabFragment,
    private val vipInfo: MineTabVipInfoEntity
) : (View) -> Unit {
    override fun invoke(p1: View) {
        val extras = arrayOf("vip_source" to vipInfo.vip_source)
        // Without an activity, for example when the fragment is detached, the click returns
        // without doing anything.
        val context = mineTabFragment.activity ?: return
        context.startActivity(
            Intent(context, VipPurchaseActivity::class.java).putExtras(
                *extras
            )
        )
    }
}
