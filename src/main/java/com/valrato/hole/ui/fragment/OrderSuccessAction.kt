/*
 * After an order succeeds, schedules an OrderTimerTask for the entity with a delay of 600 and
 * toasts success.
 */
package com.valrato.hole.ui.fragment

import com.valrato.hole.extend.scheduleOnce
import com.valrato.hole.extend.toast
import com.valrato.hole.viewmodel.AccompanyUserEntity

class OrderSuccessAction(private val fragment: AccompanyUserFragment, private val entity: AccompanyUserEntity) :
    Function0<Unit> {
    override fun invoke() {
        scheduleOnce(OrderTimerTask(entity), 600)
        fragment.toast("下单成功")
    }
}
