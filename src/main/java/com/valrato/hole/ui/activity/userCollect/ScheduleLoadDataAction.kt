package com.valrato.hole.ui.activity.userCollect

import java.util.Timer
import java.util.TimerTask

private class ScheduleLoadDataAction(private val activity: UserCollectUserListActivity) : (String) -> Unit {
    override fun invoke(it: String) {
        // Creates a new Timer per call; loadData runs once after 600 ms.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                timer.cancel()
                LoadDataTimerTask(activity).run()
            }
        }, 600)
    }
}
