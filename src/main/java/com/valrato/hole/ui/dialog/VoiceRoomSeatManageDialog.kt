/*
 * Bottom-sheet menu for one voice-room seat. Each option posts a request built from the base body
 * plus room_id, seat_id and one action field. Two observed response LiveData both dismiss the
 * sheet on success or show the server message as a toast on failure. The seat's lock state picks
 * both the lock item's label and the value sent. The request-mic item appears only for non-owners.
 */
package com.valrato.hole.ui.dialog

import android.view.Gravity
import android.widget.TextView
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.entity.voiceRoom.VoiceRoomChatSeatItemEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.valrato.hole.viewmodel.VoiceRoomChatViewModel

class VoiceRoomSeatManageDialog(private val roomID: Int, private val seat: VoiceRoomChatSeatItemEntity, private val isOwner: Boolean) : BaseDialogFragment() {
    val mViewModel = VoiceRoomChatViewModel()


    override fun initView() {
        // An is_lock value of 1 means the seat is locked, so the item offers to unlock it; any
        // other value offers to lock it.
        if (seat.is_lock == 1) {
            requireView().findViewById<TextView>(R.id.tv_lock_seat).setText("解锁麦位")
        } else {
            requireView().findViewById<TextView>(R.id.tv_lock_seat).setText("锁住麦位")
        }
        // Both observers handle results the same way, so whichever response a request fills, the
        // sheet closes on success and stays open with a toast on failure.
        mViewModel.mAnyResponse.observe(this) {
            it.parseResult({
                dismiss()
            }, { msg, _ ->
                toast(msg)
            })
        }
        mViewModel.mRoomSeatResponse.observe(this) {
            it.parseResult({
                dismiss()
            }, { msg, _ ->
                toast(msg)
            })
        }
        // The item is hidden first and shown only when isOwner is false, so the owner never sees
        // it.
        requireView().findViewById<TextView>(R.id.tv_request_mic).gone()
        if (!isOwner ) {
            requireView().findViewById<TextView>(R.id.tv_request_mic).visible()
            requireView().findViewById<TextView>(R.id.tv_request_mic).clickNoRepeat {
                mViewModel.userVoiceRoomSeat(basePostBody().apply {
                    // An is_on_seat value of 1 asks for the current user to take this seat.
                    this["is_on_seat"] = 1
                    this["room_id"] = roomID
                    this["seat_id"] = seat.seat_id
                })
            }
        }
        requireView().findViewById<TextView>(R.id.tv_invite_request_mic).clickNoRepeat {
            // The sheet closes before the list dialog opens, and the new dialog is shown on the
            // parent fragment manager instead of this dialog's own.
            dismiss()
            VoiceRoomListDialog(roomID, "online", true).show(parentFragmentManager, "")
        }
        requireView().findViewById<TextView>(R.id.tv_lock_seat).clickNoRepeat {
            mViewModel.lockVoiceRoomSeat(basePostBody().apply {
                // The flag sent is the inverse of the current state: a locked seat (1) sends 0,
                // and any other value sends 1.
                this["is_lock_seat"] = if (seat.is_lock == 1) 0 else 1
                this["room_id"] = roomID
                this["seat_id"] = seat.seat_id
            })
        }
        requireView().findViewById<TextView>(R.id.tv_seat_normal).clickNoRepeat {
            // The three style items differ only in seat_style: normal, love or boss.
            mViewModel.decorateVoiceRoomSeat(basePostBody().apply {
                this["seat_style"] = "normal"
                this["room_id"] = roomID
                this["seat_id"] = seat.seat_id
            })
        }
        requireView().findViewById<TextView>(R.id.tv_seat_meet).clickNoRepeat {
            mViewModel.decorateVoiceRoomSeat(basePostBody().apply {
                this["seat_style"] = "love"
                this["room_id"] = roomID
                this["seat_id"] = seat.seat_id
            })
        }
        requireView().findViewById<TextView>(R.id.tv_seat_boss).clickNoRepeat {
            mViewModel.decorateVoiceRoomSeat(basePostBody().apply {
                this["seat_style"] = "boss"
                this["room_id"] = roomID
                this["seat_id"] = seat.seat_id
            })
        }
        requireView().findViewById<TextView>(R.id.tv_cancel).clickNoRepeat {
            dismiss()
        }
    }

    override fun initData() {
    }

    override fun layoutId(): Int = R.layout.dialog_voice_room_seat_manage
    override fun getGravity(): Int = Gravity.BOTTOM
    /**
     * The sheet is cancelable, so it can be closed without using the cancel item.
     */
    override fun isCancelable(): Boolean = true
}
