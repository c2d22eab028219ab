package com.valrato.hole.ui.fragment

import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.bar.BarSeatEntity
import com.tencent.qcloud.tuicore.util.DateTimeUtil

// One second of chatting: counts the seat's chat time up and shows it, while the holder still shows this seat.
internal class ChattingTickRunnable(
    private val adapter: BarChattingAdapter,
    private val item: BarSeatEntity,
    private val holder: BaseViewHolder
) : Runnable {
    override fun run() {
        item.chat_sec++
        if (adapter.getItemPosition(item) == holder.bindingAdapterPosition) {
            holder.getView<TextView>(R.id.chatting_duration_tv).text = DateTimeUtil.formatSecondsToHMS00(item.chat_sec)
        }
    }
}
