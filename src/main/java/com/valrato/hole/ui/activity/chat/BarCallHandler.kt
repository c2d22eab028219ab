/*
 * Acts on a bar-call response: it either starts an invite through the shared float-view manager or
 * toasts the refusal text.
 */
package com.valrato.hole.ui.activity.chat

import com.valrato.hole.entity.bar.BarCallEntity
import com.valrato.hole.extend.toast
import com.valrato.hole.manger.FloatViewManger

//    酒吧派遣回调
class BarCallHandler(private val activity: MyC2CChatActivity) : (BarCallEntity?) -> Unit {
    override fun invoke(entity: BarCallEntity?) {
        entity ?: return
        // Only can_call == 1 starts the invite. Any other value shows can_not_call_msg instead.
        if (entity.can_call == 1) {
            FloatViewManger.instance.startInvite(entity,true)
        } else {
            activity.toast(entity.can_not_call_msg)
        }
    }
}
