/*
 * Sends two API calls through the shared request helper. Each call passes the base header map and
 * the caller's map turned into a request body, and routes the resulting ApiResponse into its own
 * LiveData for observers.
 */
package com.valrato.hole.viewmodel

import androidx.lifecycle.MutableLiveData
import com.valrato.hole.base.BaseViewModel
import com.valrato.hole.entity.NoticeMultiEntity
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.request
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

class MsgViewModel:BaseViewModel() {

    val mNoticeMsg: MutableLiveData<ApiResponse<List<NoticeMultiEntity>>> = MutableLiveData()

    /**
     *  获取通知消息列表
     */
    fun getNoticeMsg(mBody: HashMap<String,Any>) {
        // Passes true for both trailing flags, unlike userFollow, which passes false for the last
        // one.
        request({ HttpRequestClient.api.getNoticeMsg(baseHeaderMap(),mBody.toRequestBody()) }, mNoticeMsg, true, true)
    }

    val mUserFollow: MutableLiveData<ApiResponse<String>> = MutableLiveData()
    /**
     * 用户关注
     */
    fun userFollow(mBody: HashMap<String, Any>){
        request({ HttpRequestClient.api.userFollow(baseHeaderMap(),mBody.toRequestBody()) }, mUserFollow, true, false)
    }
}
