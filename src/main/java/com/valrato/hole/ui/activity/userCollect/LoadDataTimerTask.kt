/*
 * TimerTask whose run calls loadData on the activity it holds, so that a reload can happen later.
 */
package com.valrato.hole.ui.activity.userCollect

import java.util.TimerTask

internal class LoadDataTimerTask(private val activity: UserCollectUserListActivity) : TimerTask() {
    override fun run() {
        activity.loadData()
    }
}
