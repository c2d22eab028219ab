/*
 * Refreshes the bar chat screen of the given activity on each non-null call update. On the first
 * update, while the activity's call is still null, it sets up the call engine, records whether the
 * mic was opened, starts a voice chat when the local user is the inviter, and shows the game UI if
 * there is one. Every update then stores the entity in call and redraws: both user panels, the
 * intimacy tips (hidden again by a 15 s timer), the heart count and icon, and the gift showcase
 * list.
 */
package com.valrato.hole.ui.activity.bar

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.valrato.hole.R
import com.valrato.hole.entity.bar.BarCallEntity
import com.valrato.hole.entity.bar.BarGiftInfo
import com.noober.background.view.BLTextView
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.invisible
import com.valrato.hole.extend.visible
import java.util.ArrayList
import java.util.Timer
import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function1

internal class BarCallObserver(private val activity: BarChatActivity) : Lambda<Unit>(1), Function1<BarCallEntity?, Unit> {
  override fun invoke(it: BarCallEntity?) {
    if (it == null) {
      return
    }

    with(activity) {
      // A null call marks the first update. The assignment below makes every later update skip
      // this one-time setup.
      if (call == null) {
        setUpCallEngine()
        // 只有在第一次进入直播间的时候才判断是否是主动发起的语音聊天
        isVoiceChatWithoutInvite = it.open_mic == 1
        call = it
        // 如果自己的id与邀请者id相同，则说明是主动邀约的
        if (it.selfUser()?.userID() == it.invite_user_id) {
          startVoiceChatWithoutInvite()
        }
        // 显示游戏 ui
        it.game_info?.let {
          refreshGameUI(it)
        }
      }
      // This is reassigned on every update so that the apply block reads the newest entity. On the
      // first update it repeats the assignment above.
      call = it
      call?.apply {
        // update user
        val anotherUser = anotherUser()
        updateUserUI(anotherUser, findViewById<LinearLayout>(R.id.bar_user_left)) // update AWAY user

        val selfUser = selfUser()
        updateUserUI(selfUser, findViewById<LinearLayout>(R.id.bar_user_right)) // update SELF user

        //show  sweet level tips
        findViewById<TextView>(R.id.sweet_level_tips_tv).text = intimacy_level_tips
        if (intimacy_level_tips.isNullOrBlank()) {
          findViewById<ConstraintLayout>(R.id.sweet_level_tips_content_ly).invisible()
        } else {
          findViewById<ConstraintLayout>(R.id.sweet_level_tips_content_ly).visible()
          // 15s 后自动消失
          dismissSweetTipsTimer?.cancel()
          dismissSweetTipsTimer = Timer()
          dismissSweetTipsTimer?.schedule(SweetTipsDismissTask(activity), 15 * 1000L)
        }

        //show drink icon if need
        updateDrinkIconIFNeed()

        //show sweet data
        findViewById<TextView>(R.id.intimacy_tv).text = intimacy_str
        findViewById<TextView>(R.id.sweet_level_tv).text = intimacy_des

        findViewById<BLTextView>(R.id.heart_count_tv).text = "x$fast_gift_num"
        findViewById<BLTextView>(R.id.heart_count_tv).visible()
        findViewById<TextView>(R.id.heart_tips_tv).visible()
        findViewById<TextView>(R.id.heart_tips_tv).text = gift_tips
        // This hides the container when tips are blank and shows it again when they are not
        // blank.
        if (gift_tips.isNullOrBlank()) findViewById<ConstraintLayout>(R.id.heart_tips_content_ly).gone()
        else findViewById<ConstraintLayout>(R.id.heart_tips_content_ly).visible()
        //如果一个为默认0的字段，就要手动判断一下
        if (fast_gift_num <= 0) {
          // The count view was just made visible, so a count of zero or less hides it again. For
          // example, fast_gift_num 0 shows no "x0".
          findViewById<BLTextView>(R.id.heart_count_tv).gone()
        }
        // A blank icon URL falls back to the bundled heart drawable. Loading with the application
        // context ties the Glide request to the app rather than to this screen's lifecycle.
        if (fast_gift_icon.isNullOrBlank()) {
          Glide.with(applicationContext).load(R.drawable.bar_chat_heart_gift_icon)
              .into(findViewById<ImageView>(R.id.heart_iv))
        } else {
          Glide.with(applicationContext).load(fast_gift_icon)
              .into(findViewById<ImageView>(R.id.heart_iv))
        }


        findViewById<TextView>(R.id.tv_gift_show_title).text = "${from_user_info.nick_name}和${to_user_info.nick_name}" + "的礼物展馆"
        // This builds one flat list for giftAdapter: a type-3 header row followed by its items,
        // with lit gifts marked type 1 and unlit gifts marked type 2. type is set on the entity
        // objects themselves. A null or empty group adds neither a header nor items, so 2 sent and
        // 0 unsent gifts give [header, gift, gift].
        val gifts = ArrayList<BarGiftInfo>()
        if (!send_gift.isNullOrEmpty()) {
          gifts.add(BarGiftInfo(name = "已点亮", avatars = emptyList(), type = 3))
          // 已点亮
          send_gift.forEach {
            it.type = 1
            gifts.add(it)
          }
        }
        if (!un_send_gift.isNullOrEmpty()) {
          // 未点亮
          gifts.add(BarGiftInfo(name = "未点亮", avatars = emptyList(), type = 3))
          un_send_gift.forEach {
            it.type = 2
            gifts.add(it)
          }
        }
        giftAdapter.setList(gifts)
      }
    }
  }
}
