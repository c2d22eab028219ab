/*
 * Shows bar seats with two avatars, a game tag and a chat duration that counts up once per second.
 * Each bound item keeps its own java.util.Timer. Binding the item again cancels the old timer, and
 * setList cancels every timer before the data is replaced, so timers don't pile up. avatarAction
 * receives taps on either avatar.
 */
package com.valrato.hole.ui.activity.userCollect

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.bar.BarSeatEntity
import com.valrato.hole.entity.bar.BarUserEntity
import com.valrato.hole.extend.clickNoRepeat
import com.luck.picture.lib.thread.PictureThreadUtils
import com.tencent.qcloud.tuicore.util.DateTimeUtil
import java.util.Timer
import java.util.TimerTask

class NewBarChattingAdapter :
    BaseQuickAdapter<BarSeatEntity, BaseViewHolder>(R.layout.item_bar_tab_chatting) {
    /**
     * Used only to find the visible range. When it is null, both ends become -1 and no text is
     * refreshed, but chat_sec still advances.
     */
    var mLayoutManager: LinearLayoutManager? = null
    var avatarAction: ((BarUserEntity) -> Unit)? = null

    @SuppressLint("NotifyDataSetChanged")
    override fun setList(list: Collection<BarSeatEntity>?) {
        data.forEach { item -> item.chattingTimer?.cancel(); item.chattingTimer = null }
        super.setList(list)
    }

    override fun convert(holder: BaseViewHolder, item: BarSeatEntity) {
        val leftIv = holder.getView<ImageView>(R.id.approach_left_iv)
        val rightIv = holder.getView<ImageView>(R.id.approach_right_iv)
        val countdownTv = holder.getView<TextView>(R.id.chatting_duration_tv)
        val gameTagIv = holder.getView<ImageView>(R.id.chatting_game_iv)
        Glide.with(context).load(item.left_user.avatar).into(leftIv)
        Glide.with(context).load(item.right_user?.avatar).into(rightIv)
        countdownTv.text = DateTimeUtil.formatSecondsToHMS00(item.chat_sec)
        if (item.game_des.isNullOrEmpty()) {
            Glide.with(context).load(R.drawable.bar_chat_chatting).into(gameTagIv)
        } else {
            Glide.with(context).load(item.game_des).into(gameTagIv)
        }

        leftIv.clickNoRepeat {
            avatarAction?.invoke(item.left_user)
        }
        rightIv.clickNoRepeat {
            // The right seat can be empty, so a tap is ignored while right_user is null.
            item.right_user.let {
                if (avatarAction != null && it != null) {
                    avatarAction?.invoke(it)
                }
            }
        }
        item.chattingTimer?.cancel()
        item.chattingTimer = Timer()
        // The task fires immediately and then every 1000 ms on the timer's own thread. Its work is
        // posted to the UI thread because it touches views and adapter data.
        item.chattingTimer?.schedule(object : TimerTask() {
            override fun run() {
                PictureThreadUtils.runOnUiThread {
                    val firstVisiblePosition = mLayoutManager?.findFirstVisibleItemPosition() ?: -1
                    val lastVisiblePosition = mLayoutManager?.findLastVisibleItemPosition() ?: -1
                    val currentPosition = getItemPosition(item)
                    // The position is looked up on each tick because rows can move. A result of -1
                    // means the item has left the list. The text is written only while the item's
                    // row lies inside the visible range.
                    if (currentPosition >= 0 && currentPosition in firstVisiblePosition..lastVisiblePosition) {
                        holder.getViewOrNull<TextView>(R.id.chatting_duration_tv)?.text =
                            DateTimeUtil.formatSecondsToHMS00(item.chat_sec)
                    }
                    // The count keeps rising while the row is off screen, so the time is correct
                    // when the row is shown again. The first tick shows the starting value and
                    // then adds one.
                    item.chat_sec += 1
                }
            }
        }, 0, 1000)
    }

}
