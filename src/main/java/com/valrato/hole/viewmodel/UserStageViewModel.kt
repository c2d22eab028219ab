/*
 * Loads app configs and updates user info, each by passing an API call and its target LiveData to
 * request. The update path uses the same header fallback and loading setting as
 * UserIntentViewModel.updateUserInfo.
 */
package com.valrato.hole.viewmodel

import androidx.lifecycle.MutableLiveData
import com.valrato.hole.base.BaseViewModel
import com.valrato.hole.entity.AppConfigsEntity
import com.valrato.hole.entity.userInfo.UpdateUserInfoResult
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.request
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

class UserStageViewModel : BaseViewModel() {
    val mUpdateUser = MutableLiveData<ApiResponse<UpdateUserInfoResult>>()

    val mAppConfigs = MutableLiveData<ApiResponse<AppConfigsEntity>>()

    fun getAppConfigs() {
        // Sends no headers and no body, and passes false as request's third positional argument.
        request({ HttpRequestClient.api.getAppConfigs() }, mAppConfigs, false)
    }

    fun updateUserInfo(mBody: HashMap<String, Any>, mHeader: HashMap<String, String>? = null) {
        val header = if (mHeader.isNullOrEmpty()) baseHeaderMap() else mHeader
        request({ HttpRequestClient.api.updateUserInfo(header,mBody.toRequestBody()) }, mUpdateUser,
            showLoading = true)
    }

}
