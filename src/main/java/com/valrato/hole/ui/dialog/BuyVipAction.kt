/*
 * Shows a two-button prompt built from the current bottle's alert title and content, offering to
 * abandon the bottle or buy VIP. Abandoning marks the bottle as read on the server and moves the
 * dialog on. Buying opens the VIP purchase screen with extras that name where the purchase
 * started.
 */
package com.valrato.hole.ui.dialog

import android.content.Intent
import com.valrato.hole.R
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.sign
import com.valrato.hole.ui.activity.vip.VipPurchaseActivity
import com.wuyr.activitymessenger.putExtras

class BuyVipAction(private val bottleDialog: BottleContentDialog) : () -> Unit {

    override fun invoke() {
        // currentBottle must be non-null both now and when a button is tapped, because every
        // access uses !! and throws on null.
        CommonUseDialog.newInstance(
            bottleDialog.currentBottle!!.alert_title,
            bottleDialog.currentBottle!!.alert_content,
            bottleDialog.getString(R.string.my_button_abandon),
            bottleDialog.getString(R.string.my_button_buy_vip)
        ).setCustomCallback(object : (Int, Any?) -> Unit {
            override fun invoke(which: Int, data: Any?) {
                when (which) {
                    // Going by the order of the button texts, 0 is the left abandon button and 1
                    // is the right buy-VIP button.
                    0 -> {
                        val viewModel = bottleDialog.mViewModel
                        val body = basePostBody()
                        body["bottle_id"] = bottleDialog.currentBottle!!.bottle_id
                        body.sign()
                        viewModel.readBottle(body)
                        // The read request is only handed to the view model, and the dialog
                        // advances to the next bottle without waiting for its result.
                        bottleDialog.nextBottle()
                    }

                    1 -> {
                        val extras = arrayOf(
                            "vip_source" to "vip_bottle",
                            "vip_item_name" to "reply_bottle",
                        )
                        // activity is null once the dialog is detached, and then the tap does
                        // nothing.
                        bottleDialog.activity?.let { activity ->
                            activity.startActivity(
                                Intent(activity, VipPurchaseActivity::class.java).putExtras(*extras)
                            )
                        }
                    }
                }
            }

        }).show(bottleDialog.parentFragmentManager, "")
    }
}
