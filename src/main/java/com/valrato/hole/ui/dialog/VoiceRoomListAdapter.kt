/*
 * Binds the user rows of a voice-room list dialog in one of two modes chosen by type: "online"
 * rows offer a seat invite, and "request_mic" rows give managers agree and reject buttons and the
 * requesting user a cancel button. Clicks send requests through the dialog's view model. One
 * observer on its action response updates the clicked row or closes the dialog, and actionItem
 * links the click to that result.
 */
package com.valrato.hole.ui.dialog

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.voiceRoom.VoiceRoomChatUserEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.valrato.hole.manger.UserInfoManger

class VoiceRoomListAdapter(
    private val type: String,
    private val isManager: Boolean,
    private val roomID: Int,
    private val dialog: VoiceRoomListDialog,
) :
    BaseQuickAdapter<VoiceRoomChatUserEntity, BaseViewHolder>(R.layout.item_voice_room_list) {

    /**
     * Set only by an online invite click. If it is still null on success, the toggle is skipped
     * but the list is still refreshed.
     */
    private var actionItem: VoiceRoomChatUserEntity? = null

    init {
        // Registered once per adapter with the dialog as owner. On failure the server message is
        // shown as a toast.
        dialog.mViewModel.mUserActionResponse.observe(dialog) {
            it.parseResult({
                if (type == "online") {
                    actionItem?.apply {
                        // Flips the invite flag and its label together. For example,
                        // can_invite_mic 1 becomes 0 with the profile label, so the row stops
                        // offering an invite.
                        if (can_invite_mic == 1) {
                            can_invite_mic = 0
                            seat_des = "查看资料"
                        } else {
                            can_invite_mic = 1
                            seat_des = "邀请上麦"
                        }
                    }
                    // Rebinding all rows redraws the toggled row, which now takes the selected,
                    // non-clickable branch in convert.
                    notifyDataSetChanged()
                } else {
                    // For any list type other than "online", a successful action closes the
                    // dialog.
                    dialog.dismiss()
                }
            }, { msg, _ ->
                dialog.toast(msg)
            })
        }
    }

    override fun convert(holder: BaseViewHolder, item: VoiceRoomChatUserEntity) {
        val ivAvatar = holder.getView<ImageView>(R.id.iv_avatar)
        val tvName = holder.getView<TextView>(R.id.tv_name)
        val ivGender = holder.getView<ImageView>(R.id.iv_gender)
        val ivVipTag = holder.getView<ImageView>(R.id.iv_vip_tag)
        val ivLevel = holder.getView<ImageView>(R.id.iv_level)
        val tvRejectAction = holder.getView<TextView>(R.id.tv_reject_action)
        val tvAcceptAction = holder.getView<TextView>(R.id.tv_accept_action)


        // Avatar taps open the user card in every mode.
        ivAvatar.clickNoRepeat {
            VoiceRoomUserCardDialog(roomID, item.user_id).show(dialog.parentFragmentManager, "")
        }


        Glide.with(ivAvatar).load(item.avatar).into(ivAvatar)
        tvName.text = item.nick_name
        Glide.with(ivGender)
            .load(if (item.gender == 1) R.drawable.boy_icon else R.drawable.girl_icon)
            .into(ivGender)
        Glide.with(ivLevel).load(item.wealth_icon).into(ivLevel)
        // Any vip_kind above zero shows the VIP tag.
        if (item.vip_kind > 0) ivVipTag.visible() else ivVipTag.gone()
        if (type == "online") {
            tvRejectAction.gone()
            // Views are recycled, so every branch sets visibility, text and selection explicitly.
            if (item.can_invite_mic == 1) {
                tvAcceptAction.visible()
                tvAcceptAction.text = "邀请上麦"
                tvAcceptAction.isSelected = false
                tvAcceptAction.clickNoRepeat {
                    // remembered so the action result can update this row
                    actionItem = item
                    dialog.mViewModel.inviteVoiceRoomSeat(basePostBody().apply {
                        put("room_id", roomID)
                        put("invite_user_id", item.user_id)
                    })
                }
            } else {
                tvAcceptAction.visible()
                tvAcceptAction.text = item.seat_des
                tvAcceptAction.isSelected = true
                // Clears an invite listener that a recycled view may still carry from another row.
                tvAcceptAction.setOnClickListener(null)
            }
        } else if (type == "request_mic") {
            // Both buttons are hidden first, so non-managers see nothing except on their own row.
            tvRejectAction.gone()
            tvAcceptAction.gone()
            if (isManager) {
                tvRejectAction.visible()
                tvRejectAction.clickNoRepeat {
                    // is_agree 0 rejects the request and 1 accepts it. Both go through the same
                    // call.
                    dialog.mViewModel.agreeVoiceRoomMic(basePostBody().apply {
                        put("room_id", roomID)
                        put("deal_user_id", item.user_id)
                        put("is_agree", 0)
                    })
                }
                tvAcceptAction.clickNoRepeat {
                    dialog.mViewModel.agreeVoiceRoomMic(basePostBody().apply {
                        put("room_id", roomID)
                        put("deal_user_id", item.user_id)
                        put("is_agree", 1)
                    })
                }
                tvAcceptAction.visible()
                tvAcceptAction.text = "同意"
            } else {
                // The current user's Long id is compared with user_id widened to Long. If userInfo
                // is null, no row matches.
                if (UserInfoManger.instance.userInfo?.id == item.user_id.toLong()) {
                    tvAcceptAction.text = "取消"
                    tvAcceptAction.visible()
                    tvAcceptAction.clickNoRepeat {
                        dialog.mViewModel.requestVoiceRoomSeat(basePostBody().apply {
                            put("is_cancel_request", 1)
                            put("room_id", roomID)
                        })
                    }
                }
            }
        }
    }

}
