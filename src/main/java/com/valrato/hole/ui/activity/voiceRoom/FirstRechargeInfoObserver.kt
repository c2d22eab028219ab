/*
 * Shows the first-recharge dialog when the info has a non-empty goods list. It hides the
 * first-recharge entry icon once the dialog reports that it is no longer visible. With no fragment
 * manager, nothing is shown.
 */
package com.valrato.hole.ui.activity.voiceRoom

import android.widget.ImageView
import com.valrato.hole.R
import com.valrato.hole.extend.gone
import com.valrato.hole.ui.dialog.FirstRechargeDialog
import com.valrato.hole.ui.dialog.FirstRechargeInfo

internal class FirstRechargeInfoObserver(private val activity: VoiceRoomChatActivity) :
    (FirstRechargeInfo?) -> Unit {
    override fun invoke(ft: FirstRechargeInfo?) {
        // A null goods list is treated like an empty one, because null compared with false fails
        // the check.
        if (ft != null && ft.first_charge_goods?.isEmpty() == false) {
            activity.supportFragmentManager?.let { fg ->
                FirstRechargeDialog(ft) { visibility ->
                    if (!visibility) {
                        activity.findViewById<ImageView>(R.id.first_recharge_entry).gone()
                    }
                }.show(fg, "")
            }
        }
    }
}
