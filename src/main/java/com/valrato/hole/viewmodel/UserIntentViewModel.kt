/*
 * Exposes one LiveData for each user-info endpoint: updating the user, fetching the profile card
 * and fetching extra infos. Each method builds headers, converts the body map with toRequestBody,
 * and passes the API call together with its LiveData to request. Callers read results from that
 * LiveData, because the methods return nothing.
 */
package com.valrato.hole.viewmodel

import androidx.lifecycle.MutableLiveData
import com.valrato.hole.base.BaseViewModel
import com.valrato.hole.entity.UserIntentRsp
import com.valrato.hole.entity.userInfo.UpdateUserInfoResult
import com.valrato.hole.entity.userInfo.UserExtraInfoEntity
import com.valrato.hole.entity.userInfo.UserProfileCardInfo
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.request
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

class UserIntentViewModel : BaseViewModel() {
    /**
     * Target LiveData for updateUserInfo; this class fills it only through request, never by
     * setting it directly.
     */
    val mUpdateUser = MutableLiveData<ApiResponse<UpdateUserInfoResult>>()
    //查询意图
    val mCheckIntentUpdate = MutableLiveData<ApiResponse<UserIntentRsp>>()

    fun updateUserInfo(mBody: HashMap<String, Any>, mHeader: HashMap<String, String>? = null) {
        // A null or empty map falls back to baseHeaderMap(); a non-empty map replaces the base
        // headers entirely and is not merged with them.
        val header = if (mHeader.isNullOrEmpty()) baseHeaderMap() else mHeader
        request({ HttpRequestClient.api.updateUserInfo(header,mBody.toRequestBody()) }, mUpdateUser,
            showLoading = true)
    }


    /**
     * 获取个人信息卡片
     */
    val mUserProfileCard = MutableLiveData<ApiResponse<UserProfileCardInfo>>()

    fun getUserProfileCard(mBody: HashMap<String, Any>, mHeader: HashMap<String, String>? = null) {
        // Uses the same header fallback as updateUserInfo.
        val header = if (mHeader.isNullOrEmpty()) baseHeaderMap() else mHeader
        request({ HttpRequestClient.api.getUserProfileCard(header,mBody.toRequestBody()) }, mUserProfileCard,
            showLoading = true)
    }

    /**
     * 获取个人信息
     */
    val mUserExtraInfos = MutableLiveData<ApiResponse<UserExtraInfoEntity>>()

    fun getUserExtraInfos(mBody: HashMap<String, Any>) {
        // Runs without the loading dialog and always uses base headers, unlike the two calls above.
        request({ HttpRequestClient.api.getUserExtraInfos(baseHeaderMap(),mBody.toRequestBody()) }, mUserExtraInfos,
            showLoading = false)
    }

}
