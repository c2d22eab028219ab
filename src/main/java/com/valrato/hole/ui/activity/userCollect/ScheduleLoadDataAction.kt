/*
 * Success callback that ignores its string and makes one LoadDataTimerTask for this activity,
 * passed to scheduleOnce with 600 as its delay argument.
 */
package com.valrato.hole.ui.activity.userCollect

import com.valrato.hole.extend.scheduleOnce

private class ScheduleLoadDataAction(private val activity: UserCollectUserListActivity) : (String) -> Unit {
    override fun invoke(it: String) {
        scheduleOnce(LoadDataTimerTask(activity), 600)
    }
}
