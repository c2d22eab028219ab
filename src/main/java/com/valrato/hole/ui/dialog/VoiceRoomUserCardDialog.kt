/*
 * Shows a voice-room member's card in a dialog and runs follow, gift and room-management actions
 * on that member. initData registers observers on the view model's LiveData results and then
 * requests the card using roomID and userID. When a card arrives, it is stored and refreshUI fills
 * the views and attaches click handlers. Follow and unfollow results only toggle the follow button
 * through updateFollowUI. Each room-operation result (seat, manager, mic lock, kick, invite)
 * dismisses the dialog on success and shows the error message otherwise.
 */
package com.valrato.hole.ui.dialog

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import com.bumptech.glide.Glide
import com.valrato.hole.R
import com.valrato.hole.MyApplication
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.entity.voiceRoom.VoiceRoomChatSeatItemEntity
import com.valrato.hole.entity.voiceRoom.VoiceRoomChatUserEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.toJson
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.activity.user.PersonalInfoActivity
import com.valrato.hole.viewmodel.VoiceRoomChatViewModel
import com.google.gson.Gson
import com.noober.background.view.BLLinearLayout
import com.noober.background.view.BLTextView
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.wuyr.activitymessenger.ActivityMessenger

/**
 * Cancelable dialog placed at the bottom of the screen. Every request it sends is a basePostBody
 * map extended with roomID and, for actions on the member, userID.
 */
class VoiceRoomUserCardDialog() : BaseDialogFragment() {
    // The framework recreates a fragment through its no-argument constructor, so the ids are kept in its arguments.
    constructor(roomID: Int, userID: Int) : this() {
        arguments = bundleOf("roomID" to roomID, "userID" to userID)
    }
    /**
     * Both ids are read lazily from the arguments on first use, which happens in initData.
     * requireArguments throws if the fragment was built without a bundle, and getInt gives 0 for a
     * missing key.
     */
    private val roomID by lazy { requireArguments().getInt("roomID") }
    private val userID by lazy { requireArguments().getInt("userID") }
    /**
     * Constructed directly rather than obtained from a provider, so each dialog instance has its
     * own view model and LiveData.
     */
    val mViewModel = VoiceRoomChatViewModel()
    /**
     * Stays null until the first successful card response. Until then, the gift button's click
     * does nothing.
     */
    private var userInfo: VoiceRoomChatUserEntity? = null

    override fun layoutId() = R.layout.dialog_voice_room_user_card
    override fun isCancelable() = true
    override fun getGravity() = Gravity.BOTTOM

    override fun initView() {
    }

    override fun initData() {
        // A successful result whose data is null is ignored, so the views keep their layout
        // defaults. A failure only shows the message.
        mViewModel.mUserCardInfo.observe(this) {
            it.parseResult({ data ->
                data?.let { userCard ->
                    this.userInfo = userCard  // 保存用户信息，用于礼物打赏点击时使用
                    refreshUI(userCard)
                }
            }, { msg, _ ->
                toast(msg)
            })
        }

        // Unfollow success flips the button locally without refetching the card.
        mViewModel.mUserFollowDelete.observe(this) {
            it.parseResult({ _ ->
                updateFollowUI(false)
            }, { msg, _ ->
                toast(msg)
            })
        }

        mViewModel.mUserFollow.observe(this) {
            it.parseResult({ _ ->
                updateFollowUI(true)
            }, { msg, _ ->
                toast(msg)
            })
        }

        // Sent after the card observer is registered, so the response is always delivered to
        // refreshUI.
        val postBody = basePostBody()
        postBody["room_id"] = roomID
        postBody["user_id"] = userID
        mViewModel.getVoiceRoomUserInfo(postBody)

        // 设置管理、麦位管理等操作
        mViewModel.mRoomSeatResponse.observe(this) { it.parseResult({ dismiss() }, { msg, _ -> toast(msg) }) }
        // These results close the dialog on success instead of refreshing the card. An error
        // leaves it open so the user can retry.
        mViewModel.mSetManagerResponse.observe(this) { it.parseResult({ dismiss() }, { msg, _ -> toast(msg) }) }
        mViewModel.mLockMicResponse.observe(this) { it.parseResult({ dismiss() }, { msg, _ -> toast(msg) }) }
        mViewModel.mKickUserResponse.observe(this) { it.parseResult({ dismiss() }, { msg, _ -> toast(msg) }) }
        // The invite success message goes through the application object, not this fragment, and
        // is raised after dismiss().
        mViewModel.mInviteMicResponse.observe(this) {
            it.parseResult({
                dismiss()
                MyApplication.app.toast("邀请成功，等待对方接受")
            }, { msg, _ -> toast(msg) })
        }
    }

    /**
     * The selected state of ly_follow is the only follow flag the click handler reads, so both
     * branches must keep it in step with the text and icon. For example, true selects it, hides
     * the plus icon and shows the followed label.
     */
    private fun updateFollowUI(isFollow: Boolean) {
        if (isFollow) {
            requireView().findViewById<BLLinearLayout>(R.id.ly_follow).isSelected = true
            requireView().findViewById<ImageView>(R.id.iv_follow_add).gone()
            requireView().findViewById<BLTextView>(R.id.tv_follow).setTextColor(Color.parseColor("#FFFFFF"))
            requireView().findViewById<BLTextView>(R.id.tv_follow).text = "已关注"
        } else {
            requireView().findViewById<BLTextView>(R.id.tv_follow).setTextColor(Color.parseColor("#040000"))
            requireView().findViewById<BLTextView>(R.id.tv_follow).text = "关注"
            requireView().findViewById<ImageView>(R.id.iv_follow_add).visible()
            requireView().findViewById<BLLinearLayout>(R.id.ly_follow).isSelected = false
        }
    }

    /**
     * Runs on every successful card response and reattaches all click handlers each time, so a
     * later card replaces the earlier handlers.
     */
    private fun refreshUI(userInfo: VoiceRoomChatUserEntity) {
        // 显示用户基本信息
        Glide.with(this@VoiceRoomUserCardDialog).load(userInfo.avatar).into(requireView().findViewById<ImageView>(R.id.iv_avatar))
        // A relation of 1 or 3 shows the followed state; any other value, such as 0 or 2, shows
        // the follow button.
        updateFollowUI(userInfo.relation == 1 || userInfo.relation == 3)

        // 点击关注/取消关注
        requireView().findViewById<BLLinearLayout>(R.id.ly_follow).clickNoRepeat {
            // Decides at click time from the selected state, not from the relation captured here.
            // This way, changes made by follow responses or by the personal-info result are
            // honoured.
            if (requireView().findViewById<BLLinearLayout>(R.id.ly_follow).isSelected) {
                val postBody = basePostBody()
                postBody["user_id"] = userInfo.user_id
                mViewModel.userFollowDelete(postBody)
            } else {
                val postBody = basePostBody()
                postBody["user_id"] = userInfo.user_id
                mViewModel.userFollow(postBody)
            }
        }

        // 点击头像跳转到个人信息页
        requireView().findViewById<QMUIRadiusImageView2>(R.id.iv_avatar).clickNoRepeat {
            // Does nothing when the fragment is detached and activity is null.
            activity?.let { act ->
                ActivityMessenger.startActivityForResult<PersonalInfoActivity>(act, "userId" to "${userInfo.user_id}") { result ->
                    // 个人信息页返回最新的关注关系
                    val relation = result?.getIntExtra("relation", -1) ?: -1
                    // A missing result or a missing extra yields -1, which leaves the button as it
                    // is. For example, 0 unfollows and 3 follows.
                    if (relation >= 0) {
                        updateFollowUI(relation == 1 || relation == 3)
                    }
                }
            }
        }
        // 礼物打赏按钮：根据点击时的用户信息构造座位信息，并打开礼物商店弹窗
        requireView().findViewById<BLLinearLayout>(R.id.ly_gift).clickNoRepeat {
            // Reads the stored field, not the parameter, so the most recent card is used.
            this@VoiceRoomUserCardDialog.userInfo?.let { currentUserInfo ->
                val map = mutableMapOf<String, Any>().apply {
                    // The map is serialised to JSON and parsed into a seat entity. Only user_id
                    // and seat_icon are supplied; no other seat field is set.
                    put("user_id", userID)  // userID 为传入参数
                    put("seat_icon", currentUserInfo.avatar)
                }
                val bsDialogFragment = BarGiftShopDialog(
                    null,
                    false,
                    seat = Gson().fromJson(map.toJson(), VoiceRoomChatSeatItemEntity::class.java),
                    roomID = roomID
                )
                // Opens on the parent fragment manager with an empty tag, while this card stays
                // open underneath.
                bsDialogFragment.show(parentFragmentManager, "")
            }
        }

        requireView().findViewById<TextView>(R.id.tv_user_name).text = userInfo.nick_name
        // vip_kind above 0 gets the highlighted name colour and the VIP tag. A value of 0 or below
        // uses the other colour and hides the tag.
        if (userInfo.vip_kind > 0) {
            requireView().findViewById<TextView>(R.id.tv_user_name).setTextColor(Color.parseColor("#FFFFBE00"))
            requireView().findViewById<ImageView>(R.id.iv_vip_tag).visible()
        } else {
            requireView().findViewById<TextView>(R.id.tv_user_name).setTextColor(Color.parseColor("#FFFFFFFF"))
            requireView().findViewById<ImageView>(R.id.iv_vip_tag).gone()
        }

        // The card's user_id is widened to Long to match the logged-in id. If no logged-in user
        // info exists, the comparison is false and the follow and gift buttons are shown.
        val isSelf = UserInfoManger.instance.userInfo?.id == userInfo.user_id.toLong()
        if (isSelf) {
            requireView().findViewById<BLLinearLayout>(R.id.ly_follow).gone()
            requireView().findViewById<BLLinearLayout>(R.id.ly_gift).gone()
        } else {
            requireView().findViewById<BLLinearLayout>(R.id.ly_follow).visible()
            requireView().findViewById<BLLinearLayout>(R.id.ly_gift).visible()
        }
        // 显示角色图标和其他信息
        if (userInfo.role_img.isNotEmpty()) {
            requireView().findViewById<ImageView>(R.id.iv_room_role).visible()
            Glide.with(this@VoiceRoomUserCardDialog).load(userInfo.role_img).into(requireView().findViewById<ImageView>(R.id.iv_room_role))
        } else {
            requireView().findViewById<ImageView>(R.id.iv_room_role).gone()
        }

        // A null or blank intent_des hides the whole block, and intent_icon is not loaded.
        if (userInfo.intent_des.isNullOrBlank()) {
            requireView().findViewById<BLLinearLayout>(R.id.sweet_ly).visibility = View.GONE
        } else {
            requireView().findViewById<BLLinearLayout>(R.id.sweet_ly).visibility = View.VISIBLE
            Glide.with(this@VoiceRoomUserCardDialog).load(userInfo.intent_icon).into(requireView().findViewById<ImageView>(R.id.tag_iv))
            requireView().findViewById<TextView>(R.id.sweet_tv).text = userInfo.intent_des
        }

        // 根据性别显示图标
        if (userInfo.gender == 1) {
            requireView().findViewById<BLLinearLayout>(R.id.user_gender_ly).isEnabled = true
            requireView().findViewById<ImageView>(R.id.iv_gender).setImageResource(R.drawable.pro_boy_icon)
        } else {
            requireView().findViewById<BLLinearLayout>(R.id.user_gender_ly).isEnabled = false
            requireView().findViewById<ImageView>(R.id.iv_gender).setImageResource(R.drawable.pro_girl_icon)
        }

        requireView().findViewById<BLTextView>(R.id.tv_stage).text = userInfo.stage
        requireView().findViewById<TextView>(R.id.tv_slogan).text = userInfo.intro

        // 以下为房间内操作按钮处理
        val lineT2: View = requireView().findViewById(R.id.line_2)
        // Every optional row and operation view is reset to gone first, because refreshUI can run
        // more than once. Visibility left over from an earlier card would otherwise persist.
        lineT2.gone()
        requireView().findViewById<TextView>(R.id.tv_kick_room).gone()
        requireView().findViewById<TextView>(R.id.tv_seat_manage).gone()
        requireView().findViewById<TextView>(R.id.tv_set_manager).gone()
        requireView().findViewById<TextView>(R.id.tv_mic_manage).gone()
        requireView().findViewById<TextView>(R.id.tv_leave_seat).gone()
        requireView().findViewById<View>(R.id.line_1).gone()
        requireView().findViewById<TextView>(R.id.tv_slogan).gone()
        requireView().findViewById<BLLinearLayout>(R.id.ly_wealth).gone()
        // line_1 is shown when either intro or wealth_icon is non-empty, and stays hidden only
        // when both are empty.
        if (userInfo.intro.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_slogan).visible()
            requireView().findViewById<View>(R.id.line_1).visible()
        }
        if (userInfo.wealth_icon.isNotEmpty()) {
            requireView().findViewById<BLLinearLayout>(R.id.ly_wealth).visible()
            Glide.with(this@VoiceRoomUserCardDialog).load(userInfo.wealth_icon).into(requireView().findViewById<ImageView>(R.id.iv_wealth))
            requireView().findViewById<View>(R.id.line_1).visible()
        }
        // line_2 is shown only when the list is non-null and has at least one entry.
        if (!userInfo.operation_buttons.isNullOrEmpty()) {
            requireView().findViewById<View>(R.id.line_2).visible()
        }

        // A null list adds no buttons, and unknown button_id values are ignored. A repeated id
        // rewires the same view, so the last entry wins.
        userInfo.operation_buttons?.forEach { buttonItem ->
            val isSet = buttonItem.button_status == 1
            when (buttonItem.button_id) {
                "is_manager" -> {
                    requireView().findViewById<TextView>(R.id.tv_set_manager).visible()
                    requireView().findViewById<TextView>(R.id.tv_set_manager).text = if (isSet) "取消管理员" else "设为管理员"
                    requireView().findViewById<TextView>(R.id.tv_set_manager).clickNoRepeat {
                        val dialog = MyDialogs(activity)
                        dialog.show(
                            if (isSet) "是否取消管理员" else "是否把Ta设为管理员", null, "取消", null, "确认"
                        ) {
                            val postBody = basePostBody()
                            postBody["room_id"] = roomID
                            // The target is the constructor's userID, not the card's user_id.
                            postBody["deal_user_id"] = this.userID
                            // A value of -1 is sent when the member is currently a manager and 1
                            // when they are not, chosen from the captured isSet.
                            postBody["be_manager"] = if (isSet) -1 else 1
                            mViewModel.setVoiceRoomManager(postBody)
                        }
                    }
                }

                "kick_room" -> {
                    requireView().findViewById<TextView>(R.id.tv_kick_room).visible()
                    requireView().findViewById<TextView>(R.id.tv_kick_room).clickNoRepeat {
                        val dialog = MyDialogs(activity)
                        dialog.show("是否踢出房间", null, "取消", null, "确认") {
                            val postBody = basePostBody()
                            postBody["room_id"] = roomID
                            postBody["deal_user_id"] = this.userID
                            // Kicking always asks for confirmation before the request is sent.
                            mViewModel.kickVoiceRoomUser(postBody)
                        }
                    }
                }

                "leave_seat" -> {
                    requireView().findViewById<TextView>(R.id.tv_leave_seat).visible()
                    requireView().findViewById<TextView>(R.id.tv_leave_seat).clickNoRepeat {
                        val dialog = MyDialogs(activity)
                        dialog.show("是否下麦", null, "取消", null, "确认") {
                            val postBody = basePostBody()
                            postBody["room_id"] = roomID
                            // Unlike the other actions, this one sends user_id together with
                            // is_on_seat -1 instead of a deal_user_id key.
                            postBody["user_id"] = this.userID
                            postBody["is_on_seat"] = -1
                            mViewModel.userVoiceRoomSeat(postBody)
                        }
                    }
                }

                "is_mute_mic" -> {
                    requireView().findViewById<TextView>(R.id.tv_mic_manage).visible()
                    requireView().findViewById<TextView>(R.id.tv_mic_manage).text = if (isSet) "解除禁用" else "禁用麦克风"
                    requireView().findViewById<TextView>(R.id.tv_mic_manage).clickNoRepeat {
                        // Lifting the mic lock is sent immediately with is_lock_mic 0. Only
                        // locking, with 1, asks for confirmation.
                        if (isSet) {
                            val postBody = basePostBody()
                            postBody["room_id"] = roomID
                            postBody["deal_user_id"] = this.userID
                            postBody["is_lock_mic"] = 0
                            mViewModel.lockVoiceRoomMic(postBody)
                        } else {
                            val dialog = MyDialogs(activity)
                            dialog.show("是否把麦位禁用麦克风", null, "取消", null, "确认") {
                                val postBody = basePostBody()
                                postBody["room_id"] = roomID
                                postBody["deal_user_id"] = this.userID
                                postBody["is_lock_mic"] = 1
                                mViewModel.lockVoiceRoomMic(postBody)
                            }
                        }
                    }
                }

                "is_on_seat" -> {
                    requireView().findViewById<TextView>(R.id.tv_seat_manage).visible()
                    requireView().findViewById<TextView>(R.id.tv_seat_manage).text = if (isSet) "下麦" else "邀请上麦"
                    requireView().findViewById<TextView>(R.id.tv_seat_manage).clickNoRepeat {
                        // Removing from a seat asks for confirmation and sends remove_uid.
                        // Inviting sends invite_uid at once, and its success shows the invite
                        // message.
                        if (isSet) {
                            val dialog = MyDialogs(activity)
                            dialog.show("是否抱用户下麦", null, "取消", null, "确认") {
                                val postBody = basePostBody()
                                postBody["room_id"] = roomID
                                postBody["remove_uid"] = this.userID
                                mViewModel.removeVoiceRoomSeat(postBody)
                            }
                        } else {
                            val postBody = basePostBody()
                            postBody["room_id"] = roomID
                            postBody["invite_uid"] = this.userID
                            mViewModel.inviteVoiceRoomSeat(postBody)
                        }
                    }
                }
            }
        }
    }
}
