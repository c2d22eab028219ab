/*
 * Sends the create-bar and bar-info API calls through the shared request helper, using the base
 * headers and a body built from the caller's map. Each call delivers its ApiResponse into a
 * separate LiveData, so the two calls share no state besides the helper.
 */
package com.valrato.hole.viewmodel

import androidx.lifecycle.MutableLiveData
import com.valrato.hole.base.BaseViewModel
import com.valrato.hole.entity.bar.BarInfoEntity
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.request
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

class MyMaskedBarViewModel:BaseViewModel() {

    val mBarInfoEntity: MutableLiveData<ApiResponse<BarInfoEntity>> = MutableLiveData()
    /**
     * Typed as Any, so observers get no specific payload type for the creation result.
     */
    val mCreateMyBarRsp: MutableLiveData<ApiResponse<Any>> = MutableLiveData()

    /**
     *  创建新的遮罩酒吧
     */
    fun createMyBar(mBody: HashMap<String, Any>){
        request({ HttpRequestClient.api.createMyBar(baseHeaderMap(), mBody.toRequestBody()) }, mCreateMyBarRsp, true, true)
    }


    /**
     *  获取我的遮罩酒吧信息
     */
    fun getMyBarInfo(mBody: HashMap<String, Any>){
        request({ HttpRequestClient.api.getMyBarInfo(baseHeaderMap(), mBody.toRequestBody()) }, mBarInfoEntity, true, true)
    }
}
