/*
 * Wraps account switching, code login, other-account lookup and chat-message calls for the UI.
 * Each public method hands one HttpRequestClient.api call to the shared request helper, along with
 * the MutableLiveData field for that call, and returns nothing, so observers of each field receive
 * its ApiResponse. Body-taking methods turn the caller's HashMap into a request body with
 * toRequestBody(). The methods share no state besides these fields and need no call order.
 */
package com.valrato.hole.viewmodel

import androidx.lifecycle.MutableLiveData
import com.valrato.hole.base.BaseViewModel
import com.valrato.hole.entity.ChatNextMessageEntity
import com.valrato.hole.entity.NextChatMsgInfo
import com.valrato.hole.entity.OtherAccountInfoEntity
import com.valrato.hole.entity.SwitchCloneAccountEntity
import com.valrato.hole.entity.SwitchMainAccountEntity
import com.valrato.hole.entity.UserTokenEntity
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.request
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

class SwitchAccountViewModel : BaseViewModel() {

    /**转下分身号*/
    val mChangeToCloneAccount = MutableLiveData<ApiResponse<SwitchCloneAccountEntity>>()

    /**返回主号*/
    val mBackToMainAccount = MutableLiveData<ApiResponse<SwitchMainAccountEntity>>()

    /**获取其他用户信息*/
    val mOtherAccountInfo = MutableLiveData<ApiResponse<OtherAccountInfoEntity>>()

    /**获取聊天配置*/
    val mChatNextMessageConfig = MutableLiveData<ApiResponse<ChatNextMessageEntity>>()

    /**获取聊天下一条消息*/
    val mChatNextMessage = MutableLiveData<ApiResponse<NextChatMsgInfo>>()

    /**登录*/
    val mLogin = MutableLiveData<ApiResponse<UserTokenEntity>>()

    /**
     * Unlike every other call here, login sends only the body and no baseHeaderMap() headers; its
     * second flag to request is false where the account switches pass true.
     */
    fun loginByCode(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.loginByCode(mBody.toRequestBody())
        }, mLogin, true, false)
    }


    /**
     * 返回主帐号
     * */
    fun backToMainAccount() {
        request({
            HttpRequestClient.api.backToMainAccount(baseHeaderMap())
        }, mBackToMainAccount, true, true)
    }


    /**
     * 切换分身帐号
     * */
    fun changeToCloneAccount() {
        request({
            HttpRequestClient.api.changeToCloneAccount(baseHeaderMap())
        }, mChangeToCloneAccount, true, true)
    }

    /**
     * 获取其他帐号的信息
     * */
    fun getOtherAccountInfo(mBody: HashMap<String, Any>) {
        // No flags are passed, so request's own default values apply here and in
        // getChatNextMessageConfig.
        request({
            HttpRequestClient.api.getOtherAccountInfo(baseHeaderMap(), mBody.toRequestBody())
        }, mOtherAccountInfo)
    }

    /**
     * 聊天配置
     * */
    fun getChatNextMessageConfig() {
        request({
            HttpRequestClient.api.getChatNextMessageConfig(baseHeaderMap())
        }, mChatNextMessageConfig)
    }

    /**
     * 下一条聊天消息
     * */
    fun getChatNextMessage(mBody: HashMap<String, Any>) {
        // The caller's map becomes the request body, sent together with the baseHeaderMap()
        // headers.
        request({
            HttpRequestClient.api.getChatNextMessage(baseHeaderMap(), mBody.toRequestBody())
        }, mChatNextMessage, true, true)
    }
}
