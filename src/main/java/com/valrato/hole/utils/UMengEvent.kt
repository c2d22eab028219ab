package com.valrato.hole.utils

import android.content.Context
import com.umeng.analytics.MobclickAgent

/** Records an analytics event with UMeng, with its label and value. Nothing happens without a context. */
fun onEvent(context: Context?, eventId: String, label: String, value: Int) {
    context ?: return
    MobclickAgent.onEventObject(context, eventId, mapOf<String, Any>("label" to label, "value" to value))
}

@JvmName("onEventFrom")
fun Context?.onEvent(eventId: String, label: String, value: Int) = onEvent(this, eventId, label, value)
