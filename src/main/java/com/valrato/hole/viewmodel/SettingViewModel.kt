/*
 * Runs the account and settings requests for the settings screens: each public method makes one
 * server call, and its result is posted to a matching MutableLiveData that the screen observes.
 * Every method wraps an HttpRequestClient.api call in a lambda and passes it to the shared request
 * extension, together with the target LiveData and flags for showing a loading state and for
 * allowing cancellation. Most calls add baseHeaderMap() and turn a HashMap body into a request
 * body with toRequestBody(). Apart from the LiveData fields, the only shared state is
 * appPasswordSent, which holds a value only after updateAppPassword has run.
 */
package com.valrato.hole.viewmodel

import androidx.lifecycle.MutableLiveData
import com.valrato.hole.base.BaseViewModel
import com.valrato.hole.entity.AppConfigsEntity
import com.valrato.hole.entity.AppSimpleRsp
import com.valrato.hole.entity.BlackListEntity
import com.valrato.hole.entity.ChatNextMessageEntity
import com.valrato.hole.entity.OSSAuthEntity
import com.valrato.hole.entity.userInfo.UpdateUserInfoResult
import com.valrato.hole.entity.userInfo.UserInfoEntity
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.request
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

class SettingViewModel : BaseViewModel() {

    /**
     * 下一条消息开关
     */
    val mChatNextMessageConfig = MutableLiveData<ApiResponse<ChatNextMessageEntity>>()

    /**
     * 用户上传OSS授权
     */
    val mOSSAuth = MutableLiveData<ApiResponse<OSSAuthEntity>>()

    /**
     * 修改手机号
     */
    val mModifyPhone = MutableLiveData<ApiResponse<String>>()

    /**
     * 发送短信
     */
    val mSendSms = MutableLiveData<ApiResponse<String>>()

    /**
     * 注销账号
     */
    val mDeleteAccount = MutableLiveData<ApiResponse<String>>()

    /**
     * 获取App配置
     */
    val mAppConfigs = MutableLiveData<ApiResponse<AppConfigsEntity>>()

    /**
     * 获取黑名单类表
     */
    val mBlackList = MutableLiveData<ApiResponse<BlackListEntity>>()

    /**
     * 设置黑名单列表
     */
    val mSetBlackList = MutableLiveData<ApiResponse<String>>()

    /**
     * 意见反馈
     */
    val mFeedbackSuggestion = MutableLiveData<ApiResponse<String>>()

    /**
     * 修改App密码
     */
    val mUpdateAppPassword = MutableLiveData<ApiResponse<String>>()
    /** The body of the last updateAppPassword, for the cached user info once it succeeds. */
    var appPasswordSent = HashMap<String, Any>()

    /**
     * 获取用户信息
     */
    val mUserInfo = MutableLiveData<ApiResponse<UserInfoEntity>>()

    /**
     * 更新用户信息
     */
    val mUpdateUser = MutableLiveData<ApiResponse<UpdateUserInfoResult>>()

    /**
     * 重置密码
     */
    val mResetPassword = MutableLiveData<ApiResponse<AppSimpleRsp>>()

    /**
     * 设置密码
     */
    val mSetPassword = MutableLiveData<ApiResponse<AppSimpleRsp>>()

    /**
     * 用户修改密码
     */
    val mUserChangePassword = MutableLiveData<ApiResponse<AppSimpleRsp>>()

    /**
     * 获取下一条消息开关
     */
    fun getChatNextMessageConfig() {
        // The call passes only the lambda and the LiveData, so request's own defaults decide the
        // loading and cancel behaviour.
        request({
            HttpRequestClient.api.getChatNextMessageConfig(baseHeaderMap())
        }, mChatNextMessageConfig)
    }

    /**
     * 获取上传OSS授权
     */
    fun getOSSAuth(uploadFileName: String, localFilePath: String, showLoading: Boolean = true, cancelable: Boolean = true) {
        request({
            // The response is awaited inside the lambda and then given the file name and local
            // path, so the observer of mOSSAuth gets the upload target with the credentials. If
            // data is null, both values are silently dropped by the safe calls.
            HttpRequestClient.api.getOSSAuthAsync().await().apply {
                this.data?.uploadFileName = uploadFileName
                this.data?.localFilePath = localFilePath
            }
        }, mOSSAuth, showLoading, cancelable)
    }

    /**
     * 修改手机号
     */
    fun modifyPhone(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.modifyPhone(baseHeaderMap(), mBody.toRequestBody())
        }, mModifyPhone, showLoading = true, cancelable = true)
    }

    /**
     * 发送SMS
     */
    fun sendSMS(mBody: HashMap<String, Any>) {
        request({
            // This call is sent without baseHeaderMap(), unlike the other account calls, so it
            // does not depend on the base headers.
            HttpRequestClient.api.sendSMS(mBody.toRequestBody())
        }, mSendSms, showLoading = true, cancelable = true)
    }

    /**
     * 注销账号
     */
    fun deleteAccount() {
        // Positional flags: the loading state is shown, and the request cannot be cancelled once
        // account deletion starts.
        request({
            HttpRequestClient.api.deleteAccount(baseHeaderMap())
        }, mDeleteAccount, true, false)
    }

    /**
     * 获取App配置
     */
    fun getAppConfigs() {
        // No headers and no loading state, so the configuration can be fetched quietly.
        request({
            HttpRequestClient.api.getAppConfigs()
        }, mAppConfigs, showLoading = false)
    }

    /**
     * 意见反馈
     */
    fun feedbackSuggestion(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.feedbackSuggestion(baseHeaderMap(), mBody.toRequestBody())
        }, mFeedbackSuggestion, true, true)
    }

    /**
     * 获取黑名单列表
     */
    fun getBlackList(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.getUserBlackList(baseHeaderMap(), mBody.toRequestBody())
        }, mBlackList, showLoading = true, cancelable = true)
    }

    /**
     * 设置黑名单列表
     */
    fun setBlackList(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.setBlackList(baseHeaderMap(), mBody.toRequestBody())
        }, mSetBlackList, showLoading = true, cancelable = true)
    }

    /**
     * 修改App密码
     */
    fun updateAppPassword(mBody: HashMap<String, Any>) {
        // This stores the same map object, not a copy, so any later change the caller makes to
        // mBody also shows in appPasswordSent.
        appPasswordSent = mBody
        // Only this request passes the extra "updatesecurity" argument to request.
        request({
            HttpRequestClient.api.updateAppPassword(baseHeaderMap(), mBody.toRequestBody())
        }, mUpdateAppPassword, true, true, "updatesecurity")
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo(showLoading: Boolean = true) {
        // showLoading is used for both flags. For example, getUserInfo(false) calls request(...,
        // false, false), so a silent refresh is also not cancellable.
        request({
            HttpRequestClient.api.getUserInfo(baseHeaderMap(), basePostBody().toRequestBody())
        }, mUserInfo, showLoading, showLoading)
    }

    /**
     * 更新用户信息
     */
    fun updateUserInfo(mBody: HashMap<String, Any>, mHeader: HashMap<String, String>? = null) {
        // A null or empty mHeader falls back to baseHeaderMap(). A non-empty caller map is used as
        // given and is not merged with the base headers.
        val header = if (mHeader.isNullOrEmpty()) baseHeaderMap() else mHeader
        request({
            HttpRequestClient.api.updateUserInfo(header, mBody.toRequestBody())
        }, mUpdateUser, true, true)
    }

    /**
     * 重置密码
     */
    fun resetPassword(mBody: HashMap<String, Any>) {
        // Like setPassword and userChangePassword, this password request shows loading and cannot
        // be cancelled.
        request({
            HttpRequestClient.api.resetPassword(baseHeaderMap(), mBody.toRequestBody())
        }, mResetPassword, true, false)
    }

    /**
     * 设置密码
     */
    fun setPassword(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.setPassword(baseHeaderMap(), mBody.toRequestBody())
        }, mSetPassword, true, false)
    }

    /**
     * 用户修改密码
     */
    fun userChangePassword(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.userChangePassword(baseHeaderMap(), mBody.toRequestBody())
        }, mUserChangePassword, true, false)
    }
}
