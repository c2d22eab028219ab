/*
 * Callback that hides the first-recharge entry image when given false. A true value changes
 * nothing, so it never re-shows the image.
 */
package com.valrato.hole.ui.activity.chat

import android.widget.ImageView
import com.valrato.hole.R
import com.valrato.hole.extend.gone

class FirstRechargeToggleHandler(private val activity: MyC2CChatActivity) : (Boolean) -> Unit {
    override fun invoke(show: Boolean) {
        if (!show) {
            activity.findViewById<ImageView>(R.id.first_recharge_entry).gone()
        }
    }
}
