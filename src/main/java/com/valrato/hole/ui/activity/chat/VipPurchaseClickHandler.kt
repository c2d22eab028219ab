/*
 * Click listener that opens VipPurchaseActivity and passes along the source string it was built
 * with.
 */
package com.valrato.hole.ui.activity.chat

import android.content.Intent
import android.view.View
import com.valrato.hole.ui.activity.vip.VipPurchaseActivity
import com.wuyr.activitymessenger.putExtras

class VipPurchaseClickHandler(private val activity: MyC2CChatActivity,
                              private val vipSource: String) : (View) -> Unit {
    override fun invoke(view: View) {
        // The source is passed as the vip_source extra, so the purchase screen can tell which
        // entry point opened it.
        activity.startActivity(
                Intent(activity, VipPurchaseActivity::class.java).putExtras("vip_source" to vipSource)
        )
    }

}
