/*
 * Handles a bar call response by starting an invite through FloatViewManger when can_call is 1,
 * and otherwise toasting can_not_call_msg; a null response does nothing.
 */
package com.valrato.hole.ui.fragment

import com.valrato.hole.entity.bar.BarCallEntity
import com.valrato.hole.extend.toast
import com.valrato.hole.manger.FloatViewManger

internal class BarCallHandler(private val fragment: BarTabFragment) : (BarCallEntity?) -> Unit {
    override fun invoke(barCallEntity: BarCallEntity?) {
        if (barCallEntity != null) {
            if (barCallEntity.can_call == 1) {
                // The invite starts only while the fragment still has a context.
                if (fragment.context != null)
                    FloatViewManger.instance.startInvite(barCallEntity, true)
            } else {
                fragment.toast(barCallEntity.can_not_call_msg)
            }
        }
    }
}
