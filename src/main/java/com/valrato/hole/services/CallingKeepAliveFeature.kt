/*
 * Posts and removes one ongoing notification for the hosting activity. startKeepAlive posts it and
 * stopKeepAlive cancels it under the same fixed id, so repeated starts replace the notification
 * instead of stacking copies. Tapping it reopens the class of the activity that created it.
 */
package com.valrato.hole.services

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

/**
 * 通话保活: an ongoing "in call" notification, shown while the call screen lives, that brings the
 * screen back to the front.
 */
class CallingKeepAliveFeature(private val activity: Activity) {
    private val manager = NotificationManagerCompat.from(activity)

    fun startKeepAlive() {
        // Notification channels exist only from API 26, and creating an existing channel again
        // leaves it in place, so each start may call this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "通话", NotificationManager.IMPORTANCE_LOW))
        }
        // REORDER_TO_FRONT brings a running instance of the activity forward instead of starting
        // another one.
        val intent = Intent(activity, activity.javaClass).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        // FLAG_IMMUTABLE exists only from API 23, so older devices get FLAG_UPDATE_CURRENT alone.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        val notification = NotificationCompat.Builder(activity, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_speakerphone)
            .setContentTitle(activity.applicationInfo.loadLabel(activity.packageManager))
            .setContentText("通话中，点击返回")
            .setOngoing(true)
            .setContentIntent(PendingIntent.getActivity(activity, NOTIFICATION_ID, intent, flags))
            .build()
        manager.notify(NOTIFICATION_ID, notification)
    }

    fun stopKeepAlive() {
        manager.cancel(NOTIFICATION_ID)
    }

    companion object {
        private const val CHANNEL_ID = "calling_keep_alive"
        private const val NOTIFICATION_ID = 1001
    }
}
