/*
 * Wraps bar, call, matching and profile endpoints so that screens start network calls and observe
 * the results, since no method returns a value. Each method builds a lambda that calls
 * HttpRequestClient.api. The lambda sends headers from baseHeaderMap() and a body made by
 * toRequestBody(), taken either from a caller's map or from basePostBody(). The method then hands
 * that lambda, a target MutableLiveData and flags to the inherited request helper. Each method
 * writes to a LiveData field that no other method in the class writes to. Caller maps are
 * forwarded unchanged, and no method checks them.
 */
package com.valrato.hole.viewmodel

import androidx.lifecycle.MutableLiveData
import com.valrato.hole.base.BaseViewModel
import com.valrato.hole.entity.RandomGiftEntity
import com.valrato.hole.entity.bar.BarCallEntity
import com.valrato.hole.entity.bar.BarGamesEntity
import com.valrato.hole.entity.bar.BarSeatEntity
import com.valrato.hole.entity.userCollect.UserCollectListEntity
import com.valrato.hole.entity.userCollect.VipFreeUserCollectCategoryListEntity
import com.valrato.hole.entity.userInfo.UserProfileCardInfo
import com.valrato.hole.entity.vip.BarMatchVipInfo
import com.valrato.hole.entity.voiceRoom.VoiceRoomListEntity
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.request
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient
import java.util.HashMap

/**
 * Holds no state besides the public LiveData fields, so each call depends only on its arguments
 * and on what baseHeaderMap() and basePostBody() return at that moment.
 */
class BarTabViewModel : BaseViewModel() {

    /**
     * Each field wraps its payload in ApiResponse and is written to only by being passed to
     * request, so views observe these fields instead of calling the API.
     */
    val mBarChattingSeatList = MutableLiveData<ApiResponse<List<BarSeatEntity>>>()

    val mBarMatchInfo = MutableLiveData<ApiResponse<MatchInfoEntity>>()

    val mBarTop3 = MutableLiveData<ApiResponse<List<BarTabTopEntity>>>()

    val mPreCallBarCall = MutableLiveData<ApiResponse<BarCallEntity>>()

    val mCallingBarCall = MutableLiveData<ApiResponse<BarCallEntity>>()

    val mDoNotDisturbResult = MutableLiveData<ApiResponse<Any>>()

    val mReopenRoomResult = MutableLiveData<ApiResponse<HashMap<String, Any>>>()

    val mSyncStatusResult = MutableLiveData<ApiResponse<Any>>()

    val mJoinBar = MutableLiveData<ApiResponse<HashMap<String, Any>>>()

    val mLeaveBar = MutableLiveData<ApiResponse<Any>>()

    val mMatchBar = MutableLiveData<ApiResponse<BarMatchVipInfo>>()

    val mCancelMatchBar = MutableLiveData<ApiResponse<Any>>()

    val mSyncBarTang = MutableLiveData<ApiResponse<Any>>()

    val mAcceptCall = MutableLiveData<ApiResponse<Any>>()

    val mRefuseCall = MutableLiveData<ApiResponse<Any>>()

    val mNotMatchBar = MutableLiveData<ApiResponse<Any>>()

    val mUserProfileCard = MutableLiveData<ApiResponse<UserProfileCardInfo>>()

    val mVoiceRoomCategories = MutableLiveData<ApiResponse<VoiceRoomListEntity>>()

    val mCheckUserIdVerify = MutableLiveData<ApiResponse<String>>()

    val mUserCollectCategory = MutableLiveData<ApiResponse<VipFreeUserCollectCategoryListEntity>>()

    val mUploadLocationInfo = MutableLiveData<ApiResponse<String>>()

    val mBarGamesEntity = MutableLiveData<ApiResponse<BarGamesEntity>>()

    val mUserCollectListEntity = MutableLiveData<ApiResponse<UserCollectListEntity>>()

    val mRandomGiftRsp = MutableLiveData<ApiResponse<RandomGiftEntity>>()


    /**
     * Sends the caller's map as the body and passes false for both trailing flags, unlike
     * getBarGames, which passes true for both.
     */
    fun getRandomHiGif(mBody: HashMap<String, Any>) {
        request(
            {
                HttpRequestClient.api.getRandomHiGif(baseHeaderMap(), mBody.toRequestBody())
            },
            mRandomGiftRsp,
            false,
            false
        )
    }

    /**
     * The caller's showLoading becomes request's third argument and defaults to true, while the
     * fourth flag is always true here; getUsersByQuery(body, false) differs from the default call
     * only in that third argument.
     */
    fun getUsersByQuery(mBody: HashMap<String, Any>, showLoading: Boolean = true) {
        request(
            {
                HttpRequestClient.api.getUsersByQuery(
                    baseHeaderMap(),
                    mBody.toRequestBody()
                )
            },
            mUserCollectListEntity,
            showLoading, true
        )
    }

    /**
     * Takes no input, so the request carries only what basePostBody() supplies.
     */
    fun getBarGames() {
        request(
            {
                HttpRequestClient.api.getBarGames(
                    baseHeaderMap(),
                    basePostBody().toRequestBody()
                )
            },
            mBarGamesEntity,
            true, true
        )
    }

    fun uploadLocation(mBody: HashMap<String, Any>) {
        request(
            {
                HttpRequestClient.api.uploadLocation(
                    baseHeaderMap(),
                    mBody.toRequestBody()
                )
            },
            mUploadLocationInfo,
            true, true
        )
    }

    /**
     * Like the other bar-state and call methods below, passes false for both flags.
     */
    fun getBarChattingSeatList() {
        request(
            { HttpRequestClient.api.getBarChattingSeatList(baseHeaderMap(), basePostBody().toRequestBody()) },
            mBarChattingSeatList,
            false, false
        )
    }

    fun getBarMatchInfo() {
        request(
            { HttpRequestClient.api.getBarMatchInfo(baseHeaderMap(), basePostBody().toRequestBody()) },
            mBarMatchInfo,
            false, false
        )
    }

    /**
     * The string is request's fifth argument; methods that omit it compile only because request
     * declares a default for that parameter.
     */
    fun getVoiceRoomCategories(mBody: HashMap<String, Any>) {
        request(
            {
                HttpRequestClient.api.getVoiceRoomCategories(
                    baseHeaderMap(),
                    mBody.toRequestBody()
                )
            },
            mVoiceRoomCategories,
            true, false, "roomcategories"
        )
    }

    fun checkUserIdVerify(mBody: HashMap<String, Any>) {
        request(
            {
                HttpRequestClient.api.checkUserIdVerify(
                    baseHeaderMap(),
                    mBody.toRequestBody()
                )
            },
            mCheckUserIdVerify,
            true, true
        )
    }

    fun getBarTop3() {
        request({
            HttpRequestClient.api.getBarTop3UserList(
                baseHeaderMap(),
                basePostBody().toRequestBody()
            )
        }, mBarTop3, false, false)
    }

    /**
     * The reply has the same BarCallEntity type as getCallUsers, but it goes to mPreCallBarCall.
     * Because the two go to different fields, an observer can tell a pre-call reply from a
     * call-users reply.
     */
    fun preCall(body: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.precall(
                baseHeaderMap(),
                body.toRequestBody()
            )
        }, mPreCallBarCall, false, false, "precall")
    }

    fun getCallUsers(body: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.getCallBarUsers(
                baseHeaderMap(),
                body.toRequestBody()
            )
        }, mCallingBarCall, false, false, "atobbarinfo")
    }

    /**
     * No-argument calls like this one send only basePostBody(), so any context the server needs
     * must come from the headers or from that base body.
     */
    fun doNotDisturbCall() {
        request({
            HttpRequestClient.api.doNotDisturbCall(
                baseHeaderMap(),
                basePostBody().toRequestBody()
            )
        }, mDoNotDisturbResult, false, false, "nodisturbingincall")
    }

    fun syncStatus(body: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.syncCallStatus(
                baseHeaderMap(),
                body.toRequestBody()
            )
        }, mSyncStatusResult, false, false, "synccallstatusnew")
    }

    /**
     * mJoinBar is typed HashMap<String, Any>, so observers get an untyped map and must look up
     * keys and cast values themselves.
     */
    fun joinBar(body: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.joinBar(
                baseHeaderMap(),
                body.toRequestBody()
            )
        }, mJoinBar, false, false, "joinbar")
    }

    fun leaveBar() {
        request({
            HttpRequestClient.api.leaveBar(
                baseHeaderMap(),
                basePostBody().toRequestBody()
            )
        }, mLeaveBar, false, false, "leavebar")
    }

    /**
     * Unlike the other matching calls, whose results are typed Any, this one delivers a typed
     * BarMatchVipInfo.
     */
    fun matchBar(body: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.matchBar(
                baseHeaderMap(),
                body.toRequestBody()
            )
        }, mMatchBar, false, false, "matchbar")
    }

    fun notMatchBar() {
        request({
            HttpRequestClient.api.notMatchBar(
                baseHeaderMap(),
                basePostBody().toRequestBody()
            )
        }, mNotMatchBar, false, false, "notmatchbar")
    }

    fun cancelMatchBar() {
        request({
            HttpRequestClient.api.cancelMatchBar(
                baseHeaderMap(),
                basePostBody().toRequestBody()
            )
        }, mCancelMatchBar, false, false, "cancelmatchbar")
    }

    fun syncBarTang() {
        request({
            HttpRequestClient.api.syncBarTang(
                baseHeaderMap(),
                basePostBody().toRequestBody()
            )
        }, mSyncBarTang, false, false, "syncbartang")
    }

    fun acceptCall(body: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.acceptCall(
                baseHeaderMap(),
                body.toRequestBody()
            )
        }, mAcceptCall, false, false, "acceptcall")
    }

    fun refuseCall(body: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.refuseCall(
                baseHeaderMap(),
                body.toRequestBody()
            )
        }, mRefuseCall, false, false, "refusecall")
    }

    /**
     * An empty map behaves like null, because isNotEmpty() fails and baseHeaderMap() is used
     * instead. A map with even one entry replaces the default headers entirely rather than being
     * merged with them, so callers must supply every header they need.
     */
    fun getUserProfileCard(
        mBody: HashMap<String, Any>,
        mHeader: HashMap<String, String>? = null
    ) {
        // Fall back to the default headers when none are supplied
        val headers = if (mHeader != null && mHeader.isNotEmpty()) {
            mHeader
        } else {
            baseHeaderMap()
        }
        // headers is computed once, before the lambda, and captured by it, so unlike the other
        // methods the lambda does not call baseHeaderMap() itself; both flags are true.
        request({
            HttpRequestClient.api.getUserProfileCard(
                headers,
                mBody.toRequestBody()
            )
        }, mUserProfileCard, true, true)
    }
}
