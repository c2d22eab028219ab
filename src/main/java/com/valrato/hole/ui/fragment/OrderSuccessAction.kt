package com.valrato.hole.ui.fragment

import com.valrato.hole.extend.toast
import com.valrato.hole.viewmodel.AccompanyUserEntity
import java.util.Timer
import java.util.TimerTask

class OrderSuccessAction(private val fragment: AccompanyUserFragment, private val entity: AccompanyUserEntity) :
    Function0<Unit> {
    override fun invoke() {
        // Runs OrderTimerTask once, 600 ms from now, on a new Timer thread.
        val timer = Timer()
        val task = OrderTimerTask(entity)
        timer.schedule(object : TimerTask() {
            override fun run() {
                try {
                    task.run()
                } finally {
                    timer.cancel()
                }
            }
        }, 600)
        fragment.toast("下单成功")
    }
}
