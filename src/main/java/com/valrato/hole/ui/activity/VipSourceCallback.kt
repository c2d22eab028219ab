/*
 * For dialog callback type 1, opens the coin recharge screen with a vip_source extra taken from
 * the third entry of items; other types do nothing.
 */
package com.valrato.hole.ui.activity

import android.content.Intent
import com.valrato.hole.ui.activity.vip.CoinRechargeActivity
import com.valrato.hole.widget.NoLeakDialogFragment
import com.wuyr.activitymessenger.putExtras

internal class VipSourceCallback(
    private val items: List<String>,
    private val activity: MainActivity
) : NoLeakDialogFragment.CustomCallback {
    override fun callback(type: Int, data: Any?) {
        if (type == 1) {
            var vipSources: String? = null
            // With fewer than three items or an empty third one, vip_source stays null.
            if (items.size > 2 && items[2].isNotEmpty()) {
                vipSources = items[2]
            }
            activity.startActivity(Intent(activity, CoinRechargeActivity::class.java).putExtras("vip_source" to vipSources))
        }
    }
}
