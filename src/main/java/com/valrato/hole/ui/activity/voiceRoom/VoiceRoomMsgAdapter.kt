/*
 * Binds each voice-room chat message to one TextView as a single styled span string. convert first
 * swaps in a cached user for the message's user, then builds plain text from placeholder runs, the
 * nickname, the message and a gift placeholder. A second pass walks the same parts in the same
 * order with a running offset and lays image, colour and click spans over them. Both passes must
 * add and skip the same pieces, or spans land on the wrong characters.
 */
package com.valrato.hole.ui.activity.voiceRoom

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drake.spannable.span.GlideImageSpan
import com.valrato.hole.R
import com.tencent.liteav.trtcvoiceroom.ui.room.VoiceRoomBaseActivity

/**
 * onClickNickName receives the user_id of the sender whose nickname was tapped.
 */
class VoiceRoomMsgAdapter(val onClickNickName: (uid: Int) -> Unit) :
    BaseQuickAdapter<VoiceRoomMsgEntity, BaseViewHolder>(R.layout.item_voice_room_msg) {

    /**
     * Keyed by user_id as text; an entry replaces the user attached to a message when that message
     * is bound.
     */
    var userCache = mutableMapOf<String, VoiceRoomUserEntity>()


    @SuppressLint("WrongConstant", "SetTextI18n", "NotifyDataSetChanged")
    override fun convert(holder: BaseViewHolder, item: VoiceRoomMsgEntity) {
        // Writes the cached entry back into item.user, so the item itself keeps the cached user
        // after this bind.
        item.user?.let { user ->
            userCache[user.user_id.toString()]?.let {
                item.user = it
            }
        }

        val v = holder.getView<TextView>(R.id.tv_msg_content)
        // Needed for the ClickableSpan on the nickname to receive taps.
        v.movementMethod = LinkMovementMethod.getInstance()

        val spanStr = SpannableStringBuilder()
        // nickNameText carries a trailing space, and that space is also coloured and clickable
        // below.
        val haveUser = item.user != null && !item.user?.nick_name.isNullOrEmpty()
        val nickNameText = if (haveUser) "${item.user?.nick_name} " else ""
        // Placeholder runs ("##role**", "##wealth**", "##gift**") are covered by image spans below
        var userText = ""
        item.user?.let {
            if (!it.role_img.isNullOrEmpty()) {
                userText += "##role**"
            }
            if (!it.wealth_img.isNullOrEmpty()) {
                userText += "##wealth**"
            }
            if (nickNameText.isNotEmpty()) {
                userText += nickNameText
            }
        }
        userText += item.msg

        if (!item.gift_img.isNullOrEmpty()) {
            userText += "##gift**"

        }
        spanStr.append(userText)

        // s is the start of the next part; for example, role, wealth and nickname "Amy " put the
        // message at 8 + 10 + 4 = 22.
        var s = 0
        item.user?.let {
            if (!it.role_img.isNullOrEmpty()) {
                spanStr.setSpan(
                    GlideImageSpan(v, it.role_img).setDrawableSize(
                        VoiceRoomBaseActivity.dp2px(context, 13f), VoiceRoomBaseActivity.dp2px(context, 13f)
                    ).setMarginHorizontal(0, VoiceRoomBaseActivity.dp2px(context, 3f)), 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                s += 8
            }
            if (!it.wealth_img.isNullOrEmpty()) {
                spanStr.setSpan(
                    GlideImageSpan(v, it.wealth_img).setDrawableSize(
                        VoiceRoomBaseActivity.dp2px(context, 26f), VoiceRoomBaseActivity.dp2px(
                            context, 13f
                        )
                    ).setMarginHorizontal(0, VoiceRoomBaseActivity.dp2px(context, 3f)), s, 10 + s, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                s += 10
            }
            if (nickNameText.isNotEmpty()) {
                // Users with vip_kind above zero get a gold nickname, all others light blue.
                val textColor = if (it.vip_kind > 0) "#FFBE00" else "#8CE6FE"
                spanStr.setSpan(
                    ForegroundColorSpan(Color.parseColor(textColor)),
                    s,
                    nickNameText.length + s,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spanStr.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        onClickNickName(it.user_id)
                    }

                    // Drops the default link underline while keeping the click.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                    }
                }, s, nickNameText.length + s, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                s += nickNameText.length
            }
        }

        // msgColor must be a string Color.parseColor accepts, or binding throws.
        spanStr.setSpan(
            ForegroundColorSpan(Color.parseColor(item.msgColor)),
            0 + s,
            item.msg.length + s,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        s += item.msg.length

        // The gift icon sits right after the message, with a 3dp left margin.
        if (!item.gift_img.isNullOrEmpty()) {
            spanStr.setSpan(
                GlideImageSpan(v, item.gift_img).setDrawableSize(
                    VoiceRoomBaseActivity.dp2px(context, 20f), VoiceRoomBaseActivity.dp2px(context, 20f)
                )
                    .setMarginHorizontal(VoiceRoomBaseActivity.dp2px(context, 3f), 0),
                s,
                8 + s,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        v.text = spanStr
    }
}
