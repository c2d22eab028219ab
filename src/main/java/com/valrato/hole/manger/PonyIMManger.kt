/*
 * Wraps the Tencent IM SDK behind one lazily built instance that holds the application context and
 * a single SDK listener. Login takes the user id and signature from UserInfoManger and falls back
 * to MyApplication.app when initIM has not stored a context. Opening a chat first asks the SDK for
 * the conversation, and the chat opens from that lookup's callback. Pinning, per-user mute and
 * simple message listeners go straight through to V2TIMManager.
 */
package com.valrato.hole.manger

import android.app.Application
import android.content.Context
import android.net.Uri
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuicore.TUILogin
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder
import com.valrato.hole.MyApplication

/**
 * 腾讯IM: SDK 初始化、登录登出、打开单聊会话
 */
class PonyIMManger {

    companion object {
        /**
         * Built on first access under a lock, so threads racing on the first access get the same
         * instance.
         */
        val instance: PonyIMManger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PonyIMMangerFactory() }

        // 腾讯云 IM 控制台的 SDKAppID
        const val appId = 0

        fun getAppId() = appId

        /**
         * 打招呼动图: an image message of the gif at gifUrl.
         */
        fun createGifMsg(gifUrl: String): TUIMessageBean = ChatMessageBuilder.buildImageMessage(Uri.parse(gifUrl))
    }

    var context: Context? = null
        private set

    private var sdkListener: PonyIMMangerSdkListener? = null

    fun initIM(app: Application) {
        context = app
        // A repeat call only refreshes context and returns, so the SDK never receives a second
        // listener from here.
        if (sdkListener != null) return
        sdkListener = PonyIMMangerSdkListener(app)
        V2TIMManager.getInstance().addIMSDKListener(sdkListener)
    }

    /**
     * Both callbacks are optional and are handed to PonyIMMangerLoginCallback together, whichever
     * of them are given.
     */
    fun loginIM(success: (() -> Unit)? = null, error: ((errorCode: Int, errorMessage: String) -> Unit)? = null) {
        TUILogin.login(
            context ?: MyApplication.app, appId, UserInfoManger.instance.imUserId,
            UserInfoManger.instance.getIMUserSigByToken(), PonyIMMangerLoginCallback(success, error)
        )
    }

    fun logoutIM() {
        TUILogin.logout(PonyIMMangerLogoutCallback())
    }

    /**
     * Opens the chat with chatId (an IM user id, or a group id when isGroup) once its conversation is read.
     */
    fun startChat(chatId: String?, isGroup: Boolean, checkActivity: Boolean = false, actListId: String? = null, replyId: Int = 0) {
        // The SDK's conversation id carries a type prefix, e.g. chatId "42" gives "c2c_42", or
        // "group_42" when isGroup.
        val conversationId = (if (isGroup) "group_" else "c2c_") + chatId
        // Nothing opens here: StartChatCallback receives the lookup's answer along with all the
        // remaining arguments.
        getConversation(conversationId, StartChatCallback(isGroup, chatId, checkActivity, actListId, replyId, this))
    }

    fun getConversation(conversationId: String, callback: V2TIMValueCallback<V2TIMConversation>) {
        V2TIMManager.getConversationManager().getConversation(conversationId, callback)
    }

    fun setConversationTop(conversationId: String, isTop: Boolean, callback: V2TIMCallback) {
        V2TIMManager.getConversationManager().pinConversation(conversationId, isTop, callback)
    }

    /**
     * 消息免打扰: 接收但不提醒(2), 或正常接收(0)
     */
    fun setC2CDisturb(userId: String, isDisturb: Boolean, callback: V2TIMCallback) {
        // The SDK takes a list of users, so the single id is wrapped in a one-element list.
        V2TIMManager.getMessageManager().setC2CReceiveMessageOpt(listOf(userId), if (isDisturb) 2 else 0, callback)
    }

    fun addSimpleListener(listener: V2TIMSimpleMsgListener) {
        V2TIMManager.getInstance().addSimpleMsgListener(listener)
    }

    fun removeSimpleListener(listener: V2TIMSimpleMsgListener) {
        V2TIMManager.getInstance().removeSimpleMsgListener(listener)
    }
}
