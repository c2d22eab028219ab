/*
 * BarChatActivity's observers and timers call these top-level functions. Most of them build a
 * one-shot handler around the activity and invoke it straight away, so the handlers keep no state
 * between calls. Shared state lives in activity fields such as isFollowed, chatDuration,
 * isOpenMic, didVoiceChat, isVoiceChatInviting and isStopChat. The timer tasks switch to the UI
 * thread before touching views, and invitation answers go through the shared TRTCVoiceRoom
 * instance.
 */
package com.valrato.hole.ui.activity.bar

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoom
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.valrato.hole.entity.AccountWarningInfo
import com.valrato.hole.entity.AppConfigsEntity
import com.valrato.hole.entity.RandomTopicEntity
import com.valrato.hole.entity.bar.BarCallEntity
import com.valrato.hole.entity.bar.BarGiftConfigEntity
import com.valrato.hole.entity.bar.BarSweetShowEntity
import com.valrato.hole.entity.userInfo.OtherUserInfoEntity
import com.valrato.hole.extend.toast
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.ui.activity.voiceRoom.SpacingItemDecoration
import com.valrato.hole.ui.dialog.FirstRechargeInfo
import kotlinx.android.synthetic.main.activity_bar_chat.*
import java.util.TimerTask

// BarChatActivity's observers and timer callbacks; the error callbacks get (msg, code) from parseResult.

internal fun randomTopicResult(activity: BarChatActivity, entity: RandomTopicEntity?) {
    // Only the first message is used. A null entity, a null list and an empty list all return
    // without changing anything.
    val topic = entity?.chat_msgs?.firstOrNull() ?: return
    // The keyboard button's own click handler runs only when the button is not selected, so an
    // already selected button is not clicked again.
    if (!activity.keyboard_iv.isSelected) activity.keyboard_iv.performClick()
    // setText replaces whatever the user had already typed.
    activity.et_right_content.setText(topic)
}

internal fun firstRechargeResult(activity: BarChatActivity, info: FirstRechargeInfo?) = FirstRechargeInfoHandler(activity)(info)

internal fun accountWarningResult(activity: BarChatActivity, info: AccountWarningInfo?) = AccountWarningHandler(activity)(info)

internal fun accountWarningError(activity: BarChatActivity, msg: String, code: Int) = AccountWarningErrorToaster(activity)(msg, code)

internal fun appConfigsResult(activity: BarChatActivity, entity: AppConfigsEntity?) = ChatBackgroundHandler(activity)(entity)

internal fun sendBarGiftResult(activity: BarChatActivity, entity: BarGiftConfigEntity?) = WineCoinsNotEnoughHandler(activity)(entity)

internal fun sendBarGiftError(activity: BarChatActivity, msg: String, code: Int) = WineCoinsErrorToaster(activity)(msg, code)

/**
 * The handler takes a non-null String, so null data arrives as an empty string.
 */
internal fun setBlackListResult(activity: BarChatActivity, data: String?) = BlockedSuccessHandler(activity)(data ?: "")

internal fun setBlackListError(activity: BarChatActivity, msg: String, code: Int) = BlockErrorToaster(activity)(msg, code)

/**
 * BarCallObserver keeps its first-update check in activity.call, so making a new observer for each
 * update does not repeat the setup.
 */
internal fun barCallResult(activity: BarChatActivity, call: BarCallEntity?) = BarCallObserver(activity)(call)

internal fun barSweetShowResult(activity: BarChatActivity, show: BarSweetShowEntity?) = SweetShowObserver(activity)(show)

/**
 * The reply is passed along because the toaster checks result.code, not the code argument.
 */
internal fun syncGameCmdError(result: ApiResponse<Any>, activity: BarChatActivity, msg: String, code: Int) =
    GameCmdErrorToaster(result, activity)(msg, code)

internal fun otherUserInfoResult(activity: BarChatActivity, info: OtherUserInfoEntity?) {
    // Relation 1 or 3 means followed, and any other value means not followed. This is the same
    // rule FollowButtonUpdater uses, so the field and the button agree. A null info leaves
    // isFollowed unchanged.
    if (info != null) activity.isFollowed = info.relation == 1 || info.relation == 3
    FollowButtonUpdater(activity)(info)
}

internal fun userFollowResult(result: ApiResponse<String>, activity: BarChatActivity, data: String?) {
    // Only a successful reply sets isFollowed, and only to true.
    if (result.isSuccess()) activity.isFollowed = true
    FollowSuccessHandler(result, activity)(data ?: "")
}

internal fun userFollowError(activity: BarChatActivity, msg: String, code: Int) = ChatErrorToaster(activity)(msg, code)

/** Once a second: counts the chat time and lets the drink icon turn into the heart wave. */
internal fun tick(activity: BarChatActivity) {
    // Counts seconds of chat, one per tick. The drink icon then checks again with the force flag
    // set to true.
    activity.chatDuration++
    activity.updateDrinkIconIFNeed(true)
}

/**
 * run() is called directly, so the task body runs on the calling thread and is not scheduled on a
 * timer.
 */
internal fun voiceChatTick(activity: BarChatActivity) = BarChatActivityVoiceChatTimerTask(activity).run()

/**
 * The invite result code and description are forwarded unchanged.
 */
internal fun inviteVoiceResult(activity: BarChatActivity, code: Int, desc: String) =
    BarChatActivityStartInviteVoiceChatAction(activity)(code, desc)

internal fun BarChatActivity.showFloatingAction() = ChatMiniFloatAction(this)()

/**
 * The sweet and pick grids use spacing 6 and the risk grid uses 4, in whatever unit
 * SpacingItemDecoration applies.
 */
internal fun sweetDecoration(spanCount: Int): RecyclerView.ItemDecoration = SpacingItemDecoration(spanCount, 6)

internal fun riskDecoration(spanCount: Int): RecyclerView.ItemDecoration = SpacingItemDecoration(spanCount, 4)

internal fun pickDecoration(spanCount: Int): RecyclerView.ItemDecoration = SpacingItemDecoration(spanCount, 6)

/** The room was closed by the server: the screen closes unless the chat already stopped. */
internal fun roomCloseTask(activity: BarChatActivity, intent: Intent): TimerTask = object : TimerTask() {
    override fun run() {
        // The timer fires on its own thread, so the toast and finishChat are moved to the UI
        // thread.
        activity.runOnUiThread {
            // A missing extra parses as "{}", which gives an empty map and so no toast. Only a
            // non-empty string "content" is shown.
            val data = Gson().fromJson(intent.getStringExtra("CHAT_MSG_DATA_KEY") ?: "{}", HashMap::class.java)
            (data?.get("content") as? String)?.takeIf { it.isNotEmpty() }?.let { ToastUtil.toastShortMessage(it) }
            // The isStopChat guard keeps finishChat from running for a chat that has already
            // stopped.
            if (!activity.isStopChat) activity.finishChat()
        }
    }
}

/** The partner's voice room is gone: the voice chat ends and a new invite is offered. */
internal fun roomDestroyTask(activity: BarChatActivity): TimerTask = object : TimerTask() {
    override fun run() {
        activity.runOnUiThread {
            // The mic flag and the mic icon are always turned off, even when no voice chat took
            // place.
            activity.isOpenMic = false
            activity.mic_iv.isSelected = false
            // The exit tips show only after a voice chat actually happened. didVoiceChat is
            // cleared first, so a second destroy event shows nothing.
            if (activity.didVoiceChat && !activity.isStopChat) {
                activity.didVoiceChat = false
                activity.showVoiceChatEixtTips()
            }
        }
    }
}

internal fun BarChatActivity.invitingAccepted(id: String) {
    // The flag is cleared before the SDK call, so it stays cleared even if accepting fails.
    isVoiceChatInviting = false
    // Code 0 counts as success. Any other code toasts msg and leaves the mic state unchanged.
    TRTCVoiceRoom.sharedInstance(this).acceptInvitation(id) { code, msg ->
        if (code == 0) {
            // didVoiceChat is set here so that a later room-destroy event shows the exit tips.
            didVoiceChat = true
            isOpenMic = true
            changeMicImageViewState(true)
        } else {
            toast(msg)
        }
    }
}

internal fun BarChatActivity.invitingRejected(id: String) {
    // The flag is cleared whatever rejectInvitation reports.
    isVoiceChatInviting = false
    // Only a failed rejection is shown to the user.
    TRTCVoiceRoom.sharedInstance(this).rejectInvitation(id) { code, msg ->
        if (code != 0) toast(msg)
    }
}

/**
 * Calls startInviteVoiceChat again, the same entry point as a fresh invite.
 */
internal fun callBackInvite(activity: BarChatActivity) = activity.startInviteVoiceChat()
