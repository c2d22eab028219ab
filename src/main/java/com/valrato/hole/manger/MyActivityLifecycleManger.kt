/*
 * Keeps a list of live activities by acting as an Application.ActivityLifecycleCallbacks: only the
 * create and destroy callbacks do work, adding and removing under a lock on the singleton. It
 * fills only once registered with the Application. The list lets callers finish or read the newest
 * activity, or finish every activity except those of one class.
 */
package com.valrato.hole.manger

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import java.util.LinkedList

class MyActivityLifecycleManger private constructor() : Application.ActivityLifecycleCallbacks {

    companion object {
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { MyActivityLifecycleManger() }
    }

    private var mActivityCount = 0
    private var mIsForeground = false

    /**
     * Appends on create, so the oldest activity is first and the newest last.
     */
    private val mActivityList = LinkedList<Activity>()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        synchronized(this) {
            mActivityList.add(activity)
        }
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        synchronized(this) {
            mActivityList.remove(activity)
        }
    }

    /**
     * 结束当前activity
     */
    fun finishCurrentActivity() {
        // peekLast returns null on an empty list, so nothing is finished then.
        mActivityList.peekLast()?.finish()
    }

    /**
     * 获取最后一个页面
     */
    val lastActivity: Activity? get() =
        if (mActivityList.isNotEmpty()) mActivityList.last else null

    /**
     * 清除所有页面
     *
     * @param clazz 不销毁页面
     */
    fun clearActivities(clazz: Class<*>?) {
        synchronized(this) {
            // finish() does not remove the entry here; removal happens later through
            // onActivityDestroyed.
            for (activity in mActivityList) {
                // Activities whose simple class name equals clazz's are kept, as are ones already
                // finishing; with clazz null every non-finishing activity is finished. Matching on
                // simple names also keeps same-named classes from other packages.
                if (activity == null
                    || clazz != null && TextUtils.equals(clazz.simpleName,
                        activity.javaClass.simpleName)
                    || activity.isFinishing
                ) {
                    continue
                }
                activity.finish()
            }
        }
    }

}
