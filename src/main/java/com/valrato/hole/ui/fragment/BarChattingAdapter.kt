/*
 * Binds bar seats into list rows showing both users' avatars, the duration from chat_sec and a
 * game image, and forwards avatar taps to avatarAction. Each bound item owns a java.util.Timer
 * that, starting immediately and then every second, posts a ChattingTickRunnable for that item and
 * holder to the UI thread. setList cancels the outgoing items' timers before the data is replaced.
 */
package com.valrato.hole.ui.fragment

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

class BarChattingAdapter :
    BaseQuickAdapter<BarSeatEntity, BaseViewHolder>(R.layout.item_bar_tab_chatting) {

    var mLayoutManager: LinearLayoutManager? = null
    /**
     * Receives the tapped user; left null, avatar taps do nothing.
     */
    var avatarAction: ((user: BarUserEntity) -> Unit)? = null

    override fun setList(list: Collection<BarSeatEntity>?) {
        // data still holds the old list here, so items dropped by the new list stop ticking.
        data.forEach {
            it.chattingTimer?.cancel()
            it.chattingTimer = null
        }
        super.setList(list)
    }

    override fun convert(holder: BaseViewHolder, item: BarSeatEntity) {

        val iv_avatar_left = holder.getView<ImageView>(R.id.iv_avatar_left)
        val iv_avatar_right = holder.getView<ImageView>(R.id.iv_avatar_right)
        val duration_tv = holder.getView<TextView>(R.id.chatting_duration_tv)
        val chatGameIv = holder.getView<ImageView>(R.id.chatting_game_iv)


        Glide.with(context).load(item.left_user.avatar).into(iv_avatar_left)
        Glide.with(context).load(item.right_user?.avatar).into(iv_avatar_right)
        duration_tv.text = DateTimeUtil.formatSecondsToHMS00(item.chat_sec)

        // A null or empty game_des falls back to the bundled chatting drawable.
        if (item.game_des.isNullOrEmpty()) {
            Glide.with(context).load(R.drawable.bar_chat_chatting).into(chatGameIv)
        } else {
            Glide.with(context).load(item.game_des).into(chatGameIv)
        }

        iv_avatar_left.clickNoRepeat {
            avatarAction?.invoke(item.left_user)
        }
        iv_avatar_right.clickNoRepeat {
            // An empty right seat ignores taps.
            item.right_user?.let { avatarAction?.invoke(it) }
        }

        // Ticks once a second on the UI thread to refresh the chatting duration
        item.chattingTimer?.cancel()
        // Each Timer runs its own background thread; cancelling the item's previous timer first
        // keeps one timer per item when its row is rebound.
        item.chattingTimer = Timer()
        item.chattingTimer?.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask.run executes on the timer thread, so the view update is handed to the
                // UI thread.
                PictureThreadUtils.runOnUiThread(
                    ChattingTickRunnable(
                        this@BarChattingAdapter,
                        item,
                        holder
                    )
                )
            }
        }, 0, 1000)
    }
}
