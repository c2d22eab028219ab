/*
 * Applies chat info to the chat screen. A null value changes nothing. Otherwise the info is stored
 * on the activity and passed to the chat fragment. Each header section is then shown or hidden
 * from its own field. An empty field hides its section, so a later update can switch any section
 * on or off again.
 */
package com.valrato.hole.ui.activity.chat

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.valrato.hole.R
import com.valrato.hole.entity.IMC2CChatInfo
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible

class ChatInfoObserver(private val owner: MyC2CChatActivity) :
    (IMC2CChatInfo?) -> Unit {
    override fun invoke(info: IMC2CChatInfo?) {
        if (info != null) {
            // The info is kept on the activity and passed to the fragment, if there is one, before
            // any view is touched.
            owner.c2cChatInfo = info
            owner.chatFragment?.updateChatInfo(info)

            owner.findViewById<TextView>(R.id.tv_state_desc).text = info.ta_sub_des
            // An empty description hides the line; any text shows it.
            owner.findViewById<TextView>(R.id.tv_state_desc).visibility=if(info.ta_sub_des.isEmpty()){
                View.GONE
            } else {
                View.VISIBLE
            }

            owner.findViewById<TextView>(R.id.tv_call).text = info.burn_text

            // Warnings treat null and empty alike, and both hide the warning view.
            if (info.warning.isNullOrEmpty()){
                owner.findViewById<TextView>(R.id.tv_chat_warnings).gone()
            } else {
                owner.findViewById<TextView>(R.id.tv_chat_warnings).visible()
                owner.findViewById<TextView>(R.id.tv_chat_warnings).text = info.warning
            }

            // The tips bar needs both a vip_tip object and non-empty text; if either is missing,
            // the bar is hidden.
            if (info.vip_tip!=null&&!info.vip_tip!!.text.isNullOrEmpty()){

                owner.findViewById<LinearLayout>(R.id.ly_chat_vip_tips).visible()

                val vipTip = info.vip_tip

                Glide.with(owner).load(vipTip!!.img).into(owner.findViewById<ImageView>(R.id.iv_vip_tips_icon))
                owner.findViewById<TextView>(R.id.tv_vip_tips_content).text = vipTip.text
                owner.findViewById<TextView>(R.id.tv_vip_tips_right).text = vipTip.arrow_text

                // The source is captured here, so each click on the bar passes this update's value
                // to the purchase call.
                val vipSource = vipTip.vip_source

                owner.findViewById<LinearLayout>(R.id.ly_chat_vip_tips).clickNoRepeat {
                    GoutuSdk.onPurchaseKind(vipSource)
                }

            }else{
                owner.findViewById<LinearLayout>(R.id.ly_chat_vip_tips).gone()
            }

            if (!info.you_two_sames.isNullOrEmpty()){
                owner.findViewById<FrameLayout>(R.id.ly_same).visible()
                // The close icon does not close the panel; it only shows a hint toast.
                owner.findViewById<ImageView>(R.id.iv_close).clickNoRepeat {
                    owner.toast(owner.getString(R.string.not_close_tip))
                }
                // The adapter's list is replaced as a whole and a full refresh is requested.
                owner.theSameAdapter.setList(info.you_two_sames)
                owner.theSameAdapter.notifyDataSetChanged()
            }else {
                owner.findViewById<FrameLayout>(R.id.ly_same).gone()
            }

        }
    }
}
