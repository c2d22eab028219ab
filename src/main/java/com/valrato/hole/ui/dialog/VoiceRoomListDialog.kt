/*
 * Shows a bottom dialog listing the users of one voice room, either those online or those asking
 * for a mic, as chosen by `type`. `initView` attaches the list to the lazy adapter, hides the top
 * action button, and then sets the title by type. For a non-manager on the request list, it shows
 * the button again and wires it to a seat request. `initData` observes three view-model results
 * with this fragment as lifecycle owner, then sends the list request with the room id and type.
 * Each failure is shown as a toast.
 */
package com.valrato.hole.ui.dialog

import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.valrato.hole.viewmodel.VoiceRoomChatViewModel
import com.noober.background.view.BLTextView

/**
 * These two values are the only ones `initView` handles; any other `type` leaves the title unset,
 * and the value is also sent as "type" in the list request.
 */
const val VoiceRoomOnlineUserTypeOnline = "online"
const val VoiceRoomOnlineUserTypeRequestMic = "request_mic"

class VoiceRoomListDialog(private val roomID: Int, val type: String, private val isManager: Boolean) : BaseDialogFragment() {

    /**
     * Lazy so it is built on first use, after mViewModel below exists: the adapter observes the
     * view model when it is created.
     */
    val adapter: VoiceRoomListAdapter by lazy {
        VoiceRoomListAdapter(type, isManager, roomID, this)
    }

    /**
     * This is constructed directly, so each dialog instance gets its own view model.
     */
    val mViewModel = VoiceRoomChatViewModel()

    override fun layoutId() = R.layout.dialog_voice_room_list

    override fun getGravity() = Gravity.BOTTOM

    override fun isCancelable() = true

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.user_list_rv).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@VoiceRoomListDialog.adapter
        }
        // The button is hidden for every type first, so only the request-mic branch for a
        // non-manager makes it visible again.
        requireView().findViewById<BLTextView>(R.id.tv_top_action).gone()
        when(type) {
            VoiceRoomOnlineUserTypeRequestMic -> {
                requireView().findViewById<TextView>(R.id.tv_top_title).text = "申请上麦"
                if (!isManager) {
                    requireView().findViewById<BLTextView>(R.id.tv_top_action).apply {
                        visible()
                        clickNoRepeat {
                            val map = basePostBody()
                            // The request body is `basePostBody()` plus `is_on_seat` = 1 and the
                            // room id; no response to this call is observed in this dialog.
                            map["is_on_seat"] = 1
                            map["room_id"] = roomID
                            mViewModel.userVoiceRoomSeat(map)
                        }
                    }
                }
            }
            VoiceRoomOnlineUserTypeOnline -> {
                requireView().findViewById<TextView>(R.id.tv_top_title).text = "在线0人"
            }
        }

        requireView().findViewById<ImageView>(R.id.iv_close).clickNoRepeat {
            dismiss()
        }
    }

    override fun initData() {

        // The success branch ignores the payload and shows a fixed toast, while a failure toasts
        // the server message and ignores the code.
        mViewModel.mInviteMicResponse.observe(this) {
            parseResult(it, {
                toast( "邀请成功，等待对方接受")
            }, {
                msg, code ->
                toast(msg)
            })
        }

        mViewModel.mAgreeVoiceRoomMicResponse.observe(this) {
            // The success branch is empty, so only a failed agree call gives the user any
            // feedback.
            parseResult(it, {

            }, {
                msg, code ->
                toast(msg)
            })
        }

        mViewModel.mRoomOnlineUsers.observe(this) {
            parseResult(it, {
                adapter.setList(it)
                // This redraws the whole list after `setList`, with no per-item diffing.
                adapter.notifyDataSetChanged()
                if (type == VoiceRoomOnlineUserTypeOnline) {
                    // The count is written only for a non-null result; for example, 3 users put 3
                    // into the title, while null keeps the previous text.
                    it?.let {
                        requireView().findViewById<TextView>(R.id.tv_top_title).text = "在线${it.size}人"
                    }
                }
            }, {
                msg, code ->
                toast(msg)
            })
        }
        // The request is sent once per `initData` call, after the observers above exist.
        val map = basePostBody()
        map["room_id"] = roomID
        map["type"] = type
        mViewModel.getVoiceRoomOnlineUsers(map)
    }


}
