/*
 * Shows a centered, non-cancelable reward result built from a VideoADRewardInfoEntity: the amount,
 * unit, description and button label all come from the entity. Tapping the action dismisses the
 * dialog. When has_new_reward is 1, it also waits 300 ms on a Timer thread and then calls again on
 * the UI thread. The bottom tip is hidden when empty; otherwise it is shown with the first
 * occurrence of reward_tip_highlight coloured.
 */
package com.valrato.hole.ui.dialog

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ThreadUtils
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.entity.vip.VideoADRewardInfoEntity
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.visible
import com.noober.background.view.BLTextView
import java.util.Timer
import java.util.TimerTask

class AdRewardDialog(private val info: VideoADRewardInfoEntity,val again: () -> Unit) : BaseDialogFragment(){
    override fun layoutId() = R.layout.dialog_ad_reward
    override fun initView() {
        requireView().findViewById<ImageView>(R.id.iv_close).clickNoRepeat {
            dismiss()
        }
        // The amount gets a leading plus sign, e.g. reward_num 50 displays as "+50".
        requireView().findViewById<TextView>(R.id.tv_reward_value).text = "+${info.reward_num}"
        requireView().findViewById<TextView>(R.id.tv_reward_unit).text = info.reward_unit
        requireView().findViewById<TextView>(R.id.tv_content).text = info.reward_des
        requireView().findViewById<BLTextView>(R.id.btn_action).text = info.new_reward_button_name
        requireView().findViewById<BLTextView>(R.id.btn_action).clickNoRepeat {
            dismiss()
            if(info.has_new_reward==1) {
                // The TimerTask runs on the Timer's own background thread. It cancels the timer so
                // that thread ends after this single run, and it posts again() to the main thread.
                val timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        timer.cancel()
                        ThreadUtils.runOnUiThread {
                            again()
                        }
                    }
                }, 300)
            }
        }
        if(info.reward_tip.isNullOrEmpty()) {
            requireView().findViewById<BLTextView>(R.id.tv_bottom_tips).gone()
        } else {
            requireView().findViewById<BLTextView>(R.id.tv_bottom_tips).visible()
            val string = SpannableString(info.reward_tip)
            val color= Color.parseColor("#040000")
            // indexOf gives the start of the first match, or -1 when there is none. E.g. tip "Get
            // 3 more chances" with highlight "3 more" gives start 4 and end 10, and the exclusive
            // end colours indices 4 through 9.
            val highLightTextLength = info.reward_tip?.indexOf(info.reward_tip_highlight)
            val highLightTextEndIndex = highLightTextLength!! + info.reward_tip_highlight.length
            // Only highlight when the text is actually contained in the tip
            if (highLightTextLength >= 0) {
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the span from
                // taking on the colour.
                string.setSpan(ForegroundColorSpan(color), highLightTextLength, highLightTextEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            requireView().findViewById<BLTextView>(R.id.tv_bottom_tips).text = string
        }
    }
    override fun initData() {}
    override fun getGravity() = Gravity.CENTER
    override fun isCancelable() = false
}
