/*
 * Wraps the app's user-collection, discovery and greeting endpoints as methods that each send one
 * API call through the shared request helper and hand it a matching MutableLiveData for the screen
 * to observe. Every method builds headers with baseHeaderMap and turns its HashMap argument into a
 * request body with toRequestBody. The two booleans after the LiveData pass through to request
 * unchanged. Several methods share one LiveData, so an observer of a shared field cannot tell from
 * the value alone which call produced it. No call depends on another having run first.
 */
package com.valrato.hole.viewmodel

import androidx.lifecycle.MutableLiveData
import com.valrato.hole.base.BaseViewModel
import com.valrato.hole.entity.DiscoverTabConfigEntity
import com.valrato.hole.entity.OnlineUsersCountStringEntity
import com.valrato.hole.entity.RandomGiftEntity
import com.valrato.hole.entity.userCollect.BarUserListEntity
import com.valrato.hole.entity.userCollect.UserCollectCategoryListEntity
import com.valrato.hole.entity.userCollect.UserCollectInfoEntity
import com.valrato.hole.entity.userCollect.UserCollectListEntity
import com.valrato.hole.entity.userCollect.UserCollectSearchEntity
import com.valrato.hole.entity.userCollect.UserCollectShareEntity
import com.valrato.hole.entity.userCollect.UserCollectSubscribeEntity
import com.valrato.hole.entity.userCollect.UserCollectUnreadEntity
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.request
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

class UserCollectTabViewModel : BaseViewModel() {
    /**
     * Filled only by userCollectCategory, so it is the only source of category data here.
     */
    val mUserCollectCategory = MutableLiveData<ApiResponse<UserCollectCategoryListEntity>>()
    //活动列表
    val mUserCollectList = MutableLiveData<ApiResponse<UserCollectListEntity>>()

    /**
     * Filled only by userCollectInfo, which always passes true, true, so the caller cannot turn
     * off the loading flag.
     */
    val mUserCollectInfo = MutableLiveData<ApiResponse<UserCollectInfoEntity>>()

    val mUserCollectShareInfo = MutableLiveData<ApiResponse<UserCollectShareEntity>>()

    val mUserCollectSubscribeInfo = MutableLiveData<ApiResponse<UserCollectSubscribeEntity>>()

    val mUserCollectSearchInfo = MutableLiveData<ApiResponse<UserCollectSearchEntity>>()

    //上传地理位置
    val mUploadLocationInfo = MutableLiveData<ApiResponse<String>>()

    //报名活动
    val mUserCollectJoinInfo = MutableLiveData<ApiResponse<String>>()

    //退出活动
    val mUserCollectExitInfo = MutableLiveData<ApiResponse<String>>()

    /**
     * Shared by meetUsers and visitMeUsers. Whichever response arrives last is the value observers
     * see, even if the other list was requested more recently.
     */
    val mBarUserList = MutableLiveData<ApiResponse<BarUserListEntity>>()

    val mUserCollectUnread = MutableLiveData<ApiResponse<UserCollectUnreadEntity>>()

    val mOnlineUsersCountStringEntity =
        MutableLiveData<ApiResponse<OnlineUsersCountStringEntity>>()

    val mDiscoverTabConfigEntity =
        MutableLiveData<ApiResponse<DiscoverTabConfigEntity>>()

    /**
     * Separate from mUserCollectList despite holding the same entity type. Only getUsersByQuery
     * writes it, so list and query results do not overwrite each other.
     */
    val mUserCollectListEntity =
        MutableLiveData<ApiResponse<UserCollectListEntity>>()

    val mRandomGiftRsp = MutableLiveData<ApiResponse<RandomGiftEntity>>()

    /**
     * Typed as Any, so observers get no typed payload from hiUserAction and have to cast whatever
     * they read.
     */
    val mHiUserAction = MutableLiveData<ApiResponse<Any>>()

    /**
     * Passes false, false to request. It is one of the three methods here whose fourth argument is
     * false, along with hiUserAction and vipFreeUserCollect.
     */
    fun getRandomHiGif(mBody: HashMap<String, Any>) =
        request({ HttpRequestClient.api.getRandomHiGif(baseHeaderMap(), mBody.toRequestBody()) }, mRandomGiftRsp, false, false)

    fun hiUserAction(mBody: HashMap<String, Any>) =
        request({ HttpRequestClient.api.hiUserAction(baseHeaderMap(), mBody.toRequestBody()) }, mHiUserAction, false, false)

    /**
     * showLoading defaults to true. Callers that refresh silently must pass false themselves.
     */
    fun getUsersByQuery(mBody: HashMap<String, Any>,showLoading:Boolean=true) =
        request({ HttpRequestClient.api.getUsersByQuery(baseHeaderMap(), mBody.toRequestBody()) }, mUserCollectListEntity,showLoading, true)

    fun findTabConfig(mBody: HashMap<String, Any>,showLoading:Boolean=true) =
        request({ HttpRequestClient.api.findTabConfig(baseHeaderMap(), mBody.toRequestBody()) }, mDiscoverTabConfigEntity,showLoading, true)

    fun getUserCountStrByQuery(mBody: HashMap<String, Any>,showLoading:Boolean=true) =
        request({ HttpRequestClient.api.getUserCountStrByQuery(baseHeaderMap(), mBody.toRequestBody()) }, mOnlineUsersCountStringEntity,showLoading, true)

    fun userCollectCategory(mBody: HashMap<String, Any>, showLoading:Boolean = true) =
        request({ HttpRequestClient.api.userCollectCategory(baseHeaderMap(), mBody.toRequestBody()) }, mUserCollectCategory,showLoading, true)

    fun userCollectList(mBody: HashMap<String, Any>, showLoading:Boolean = true) =
        request({ HttpRequestClient.api.userCollectList(baseHeaderMap(), mBody.toRequestBody()) }, mUserCollectList,showLoading, true)

    /**
     * Writes the same mUserCollectList as userCollectList and vipFreeUserCollect. Switching
     * endpoints is invisible to observers, which receive the same entity type either way.
     */
    fun userCollectListNew(mBody: HashMap<String, Any>, showLoading:Boolean = true) =
        request({ HttpRequestClient.api.userCollectListNew(baseHeaderMap(), mBody.toRequestBody()) }, mUserCollectList,showLoading, true)

    /**
     * Unlike the other two writers of mUserCollectList, passes false as request's fourth argument,
     * so that behaviour differs even though the target LiveData is the same.
     */
    fun vipFreeUserCollect(body: HashMap<String, Any>,showLoading:Boolean = true) =
        request({ HttpRequestClient.api.vipFreeUserCollect(baseHeaderMap(), body.toRequestBody()) },mUserCollectList,showLoading, false)


    /**
     * The methods from here to visitMeUsers take only a body. Each one fixes both booleans to
     * true, so showLoading cannot be overridden per call.
     */
    fun userCollectInfo(mBody: HashMap<String, Any>) =
        request({ HttpRequestClient.api.userCollectInfo(baseHeaderMap(), mBody.toRequestBody()) }, mUserCollectInfo, true, true)

    fun userCollectShare(mBody: HashMap<String, Any>) =
        request({ HttpRequestClient.api.userCollectShare(baseHeaderMap(), mBody.toRequestBody()) }, mUserCollectShareInfo, true, true)

    fun userCollectSubscribe(mBody: HashMap<String, Any>) =
        request({ HttpRequestClient.api.userCollectSubscribe(baseHeaderMap(), mBody.toRequestBody()) }, mUserCollectSubscribeInfo, true, true)

    fun userCollectJoin(mBody: HashMap<String, Any>) =
        request({ HttpRequestClient.api.userCollectJoin(baseHeaderMap(), mBody.toRequestBody()) }, mUserCollectJoinInfo, true, true)


    fun userCollectExit(mBody: HashMap<String, Any>) =
        request({ HttpRequestClient.api.userCollectExit(baseHeaderMap(), mBody.toRequestBody()) }, mUserCollectExitInfo, true, true)

    fun userCollectSearch(mBody: HashMap<String, Any>) =
        request({ HttpRequestClient.api.userCollectSearch(baseHeaderMap(), mBody.toRequestBody()) }, mUserCollectSearchInfo, true, true)

    fun uploadLocation(mBody: HashMap<String, Any>) =
        request({ HttpRequestClient.api.uploadLocation(baseHeaderMap(), mBody.toRequestBody()) }, mUploadLocationInfo, true, true)

    /**
     * Takes the same body shape as visitMeUsers and fills the same mBarUserList, so only the
     * chosen endpoint differs.
     */
    fun meetUsers(mBody: HashMap<String, Any>) =
        request({ HttpRequestClient.api.meetUsers(baseHeaderMap(), mBody.toRequestBody()) }, mBarUserList, true, true)

    fun visitMeUsers(mBody: HashMap<String, Any>) =
        request({ HttpRequestClient.api.visitMeUsers(baseHeaderMap(), mBody.toRequestBody()) }, mBarUserList, true, true)

    /**
     * Takes no caller arguments. The body comes from basePostBody(), so every call sends the same
     * base fields, and the loading flag is fixed to false for background polling of unread counts.
     */
    fun userCollectUnread() =
        request({ HttpRequestClient.api.userCollectUnread(baseHeaderMap(), basePostBody().toRequestBody()) }, mUserCollectUnread, false, true)


}
