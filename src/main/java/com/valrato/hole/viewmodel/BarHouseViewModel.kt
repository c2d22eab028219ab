/*
 * Exposes the bar-related network calls for screens to use. Each call wraps an
 * HttpRequestClient.api call in a lambda and hands it to the shared request helper, along with the
 * LiveData that receives the result. Headers always come from baseHeaderMap, and the caller's
 * HashMap body is converted with toRequestBody, so callers only build the body map. Screens read
 * results by observing the public LiveData fields rather than from return values. Register, update
 * and join all publish to mUserBarHouse, so an observer of that one field gets results from all
 * three calls.
 */
package com.valrato.hole.viewmodel

import androidx.lifecycle.MutableLiveData
import com.valrato.hole.base.BaseViewModel
import com.valrato.hole.entity.bar.BarFriendRsp
import com.valrato.hole.entity.bar.BarHouseEntity
import com.valrato.hole.entity.bar.BarHouseInfoRsp
import com.valrato.hole.entity.bar.IntimacyRankingEntity
import com.valrato.hole.entity.bar.WealthRankingEntity
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.request
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

class BarHouseViewModel : BaseViewModel() {

    // 用户酒吧好友
    val mBarFriendList = MutableLiveData<ApiResponse<BarFriendRsp>>()

    //用户财富排行榜
    val mUserRankingList = MutableLiveData<ApiResponse<List<WealthRankingEntity>>>()

    //亲密排行榜
    val mIntimacyRankingList = MutableLiveData<ApiResponse<MutableList<IntimacyRankingEntity>>>()

    //获取用户酒吧
    val mUserBarHouseList = MutableLiveData<ApiResponse<List<BarHouseEntity>>>()

    //注册酒吧/更新/加入
    val mUserBarHouse = MutableLiveData<ApiResponse<BarHouseEntity>>()

    //已加入的酒吧
    val mJoinedBarHouseList = MutableLiveData<ApiResponse<BarHouseInfoRsp>>()

    /**
     * The API call is wrapped in a lambda instead of being run here, so request decides when it
     * executes. Every method below uses this same pattern with the same false, true arguments.
     */
    fun getUserRankingList(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.getUserRankingList(baseHeaderMap(), mBody.toRequestBody())
        }, mUserRankingList, false, true)
    }

    fun getUserBarHouseList(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.getUserBarHouseList(baseHeaderMap(), mBody.toRequestBody())
        }, mUserBarHouseList, false, true)
    }

    /**
     * Unlike the other methods, this one passes an extra string argument to request.
     */
    fun registerUserBarHouse(mBody: HashMap<String, Any>) {

        request({
            HttpRequestClient.api.registerUserBarHouse(baseHeaderMap(), mBody.toRequestBody())
        }, mUserBarHouse, false, true, "registeruserhole")
    }

    fun updateUserBarHouse(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.updateUserBarHouse(baseHeaderMap(), mBody.toRequestBody())
        }, mUserBarHouse, false, true)
    }

    fun joinUserBarHouse(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.joinUserBarHouse(baseHeaderMap(), mBody.toRequestBody())
        }, mUserBarHouse, false, true)
    }

    fun joinedUserBarHouse(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.joinedUserBarHouse(baseHeaderMap(), mBody.toRequestBody())
        }, mJoinedBarHouseList, false, true)
    }
}
