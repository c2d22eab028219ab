package com.valrato.hole.adapter

import android.widget.FrameLayout
import android.widget.TextView
import com.valrato.hole.R
import com.valrato.hole.entity.bar.BarSeatEntity
import com.tencent.qcloud.tuicore.util.DateTimeUtil
import java.util.TimerTask

/** Counts a chatting seat's seconds and shows them in its chatting_duration_tv. */
class ConvertSeatTimerTask(private val item: BarSeatEntity, private val childView: FrameLayout) : TimerTask() {

    override fun run() {
        val sec = item.chat_sec++
        childView.post {
            childView.findViewById<TextView>(R.id.chatting_duration_tv)?.text = DateTimeUtil.formatSecondsToHMS00(sec)
        }
    }
}
