/*
 * Sends two welfare fetch calls through the shared request helper, each with the base header map
 * and the given map turned into a request body, and publishes each reply into its own LiveData so
 * screens can observe the two results separately.
 */
package com.valrato.hole.utils

import androidx.lifecycle.MutableLiveData

import com.valrato.hole.base.BaseViewModel
import com.valrato.hole.entity.WelfareGetRspEntity
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.request
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

import java.util.HashMap

class AppViewModel : BaseViewModel() {

    /**
     * Receives only the reply of welfareGet; activityWelfareGet writes to the other field, so
     * observers of one never see the other's reply.
     */
    val mWelfareGetInfo = MutableLiveData<ApiResponse<WelfareGetRspEntity>>()

    val mActivityWelfareGetInfo = MutableLiveData<ApiResponse<WelfareGetRspEntity>>()

    fun welfareGet(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.userWelfareGet(
                baseHeaderMap(),
                mBody.toRequestBody()
            ) }, mWelfareGetInfo, showLoading = true
        )
    }

    fun activityWelfareGet(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.activityWelfareGet(
                baseHeaderMap(),
                mBody.toRequestBody()
            ) }, mActivityWelfareGetInfo, showLoading = true
        )
    }
}
