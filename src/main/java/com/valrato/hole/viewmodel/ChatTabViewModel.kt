/*
 * Fetches a chat tab's next-message configuration and content and records whether the user and
 * their matched user are close friends. Each public method passes request a lambda that calls
 * HttpRequestClient.api, along with the LiveData whose ApiResponse observers watch.
 */
package com.valrato.hole.viewmodel

import androidx.lifecycle.MutableLiveData
import com.valrato.hole.base.BaseViewModel
import com.valrato.hole.entity.ChatNextMessageEntity
import com.valrato.hole.entity.NextChatMsgInfo
import com.valrato.hole.entity.UploadUserActionRspEntity
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.request
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

/**
 * 对话tab viewmodel
 */
class ChatTabViewModel : BaseViewModel() {

    /**
     * 获取下一条消息发送配置
     */
    val mChatNextMessageConfig = MutableLiveData<ApiResponse<ChatNextMessageEntity>>()

    /**
     * 获取下一条消息内容
     */
    val mChatNextMessage = MutableLiveData<ApiResponse<NextChatMsgInfo>>()

    /**
     * uploadUserAction
     */
    val mUploadUserActionRspEntity = MutableLiveData<ApiResponse<UploadUserActionRspEntity>>()

    /**
     * // 标识用户是否与配对用户成为密友
     */
    fun userCloseFriends(mBody: HashMap<String, Any>) {
        // The result goes to mUploadUserActionRspEntity, the only UploadUserActionRspEntity holder
        // here, so its observers receive this call's response.
        request({
            // Headers are rebuilt by baseHeaderMap on every call, and the caller's map becomes the
            // request body.
            HttpRequestClient.api.userCloseFriends(baseHeaderMap(), mBody.toRequestBody())
        }, mUploadUserActionRspEntity, showLoading = true)
    }

    /**
     * // 获取下一条消息发送配置
     */
    fun getChatNextMessageConfig() {
        // No showLoading flag is passed, so this call uses request's default, unlike the other
        // two calls here.
        request({
            // Only headers are sent here, with no request body.
            HttpRequestClient.api.getChatNextMessageConfig(baseHeaderMap())
        }, mChatNextMessageConfig)
    }

    /**
     * 获取下一条消息内容
     */
    fun getChatNextMessage(mBody: HashMap<String, Any>) {
        // The response fills mChatNextMessage, which is separate from the configuration holder.
        request({
            HttpRequestClient.api.getChatNextMessage(baseHeaderMap(), mBody.toRequestBody())
        }, mChatNextMessage, showLoading = true)
    }
}
