/*
 * Fills a centered, full-height dialog from one IMAhaChatInfo. initView loads the left and right
 * avatars with Glide, sets the recent-chat text, the tips text and the two title texts, then wires
 * the two title labels to the buyAction and notBuyAction callbacks passed into the constructor.
 * The height, gravity, layout and cancelable overrides supply the values BaseDialogFragment asks
 * for.
 */
package com.valrato.hole.ui.dialog

import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.bumptech.glide.Glide
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.entity.IMAhaChatInfo
import com.valrato.hole.extend.clickNoRepeat
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2

/**
 * Holds the chat info and both callbacks for the whole lifetime of the dialog, and initView reads
 * them once.
 */
class C2CChatVipTipsDialog(private val info: IMAhaChatInfo, private val buyAction: () -> Unit,private val notBuyAction: () -> Unit) : BaseDialogFragment() {

    override fun getHeight(): Int {
        return WindowManager.LayoutParams.MATCH_PARENT
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun layoutId(): Int {
        return R.layout.dialog_c2c_chat_vip
    }

    override fun isCancelable(): Boolean {
        return true
    }

    override fun initData() {

    }

    override fun initView() {
        // Glide.with(this) ties each avatar request to this fragment's lifecycle.
        Glide.with(this).load(info.avatar_left).into(requireView().findViewById<QMUIRadiusImageView2>(R.id.iv_avatar_left))
        Glide.with(this).load(info.avatar_right).into(requireView().findViewById<QMUIRadiusImageView2>(R.id.iv_avatar_right))
        requireView().findViewById<TextView>(R.id.tv_recent_chat).text = info.chat_msg_str
        requireView().findViewById<TextView>(R.id.tv_buy_vip_tips).text = info.buy_vip_str
        requireView().findViewById<TextView>(R.id.tv_buy_vip_title).text = info.buy_vip_title
        requireView().findViewById<TextView>(R.id.tv_not_buy_vip_title).text = info.not_buy_vip_title

        // The labels showing buy_vip_title and not_buy_vip_title double as the two buttons, and
        // each tap runs its callback through clickNoRepeat.
        requireView().findViewById<TextView>(R.id.tv_buy_vip_title).clickNoRepeat {
            buyAction.invoke()
        }

        requireView().findViewById<TextView>(R.id.tv_not_buy_vip_title).clickNoRepeat {
            notBuyAction.invoke()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
