/*
 * Sends each voice-room server call through the shared request helper, then exposes its result in
 * a LiveData field. A screen calls a method with a body map. The method gives request a lambda
 * that adds baseHeaderMap() headers, converts the map with toRequestBody() and calls the matching
 * HttpRequestClient.api endpoint, along with the LiveData that should receive the ApiResponse. No
 * method here reads another's result, so the order of calls is up to the caller. A few fields are
 * shared by several methods, so an observer of those sees whichever result was posted last.
 */
package com.valrato.hole.viewmodel

import androidx.lifecycle.MutableLiveData
import com.valrato.hole.base.BaseViewModel
import com.valrato.hole.entity.voiceRoom.VoiceRoomChatBaseEntity
import com.valrato.hole.entity.voiceRoom.VoiceRoomChatEntity
import com.valrato.hole.entity.voiceRoom.VoiceRoomChatUserEntity
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.request
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient
import com.valrato.hole.ui.activity.voiceRoom.VoiceRoomGroupUsersEntity
import com.valrato.hole.ui.dialog.FirstRechargeInfo

/**
 * Keeps no request state beyond its LiveData outputs. A method may be called again while an
 * earlier call is pending; each call passes request a new lambda.
 */
class VoiceRoomChatViewModel : BaseViewModel() {

    /**
     * Each field's generic type sets the payload that the api call in the matching method is
     * expected to produce, so changing an endpoint's return type means changing the field too.
     */
    val mFirstRechargeInfo = MutableLiveData<ApiResponse<FirstRechargeInfo>>()
    val mUserFollow = MutableLiveData<ApiResponse<String>>()
    val mUserFollowDelete = MutableLiveData<ApiResponse<String>>()
    val mSaveRoomBaseInfo = MutableLiveData<ApiResponse<VoiceRoomChatBaseEntity>>()
    val mVoiceRoomChatInfo = MutableLiveData<ApiResponse<VoiceRoomChatEntity>>()
    val mExitRoomResponse = MutableLiveData<ApiResponse<String>>()
    /**
     * The seat result stays an untyped map, so readers must look values up by key and cast them.
     */
    val mRoomSeatResponse = MutableLiveData<ApiResponse<Map<String, Any>>>()
    val mRequestVoiceRoomSeatResponse = MutableLiveData<ApiResponse<String>>()
    val mRoomOnlineUsers = MutableLiveData<ApiResponse<List<VoiceRoomChatUserEntity>>>()
    /**
     * requestVoiceRoomSeat and agreeVoiceRoomMic both post here, so the value alone does not show
     * which of the two produced it.
     */
    val mUserActionResponse = MutableLiveData<ApiResponse<String>>()
    /**
     * openVoiceRoomMic posts here. Its result is a HashMap rather than a typed entity.
     */
    val mUserOpenMicResponse = MutableLiveData<ApiResponse<HashMap<String, Any>>>()
    /**
     * lockVoiceRoomSeat, decorateVoiceRoomSeat and removeVoiceRoomSeat all post here. Observers
     * must track which action they started to read the result correctly.
     */
    val mAnyResponse = MutableLiveData<ApiResponse<String>>()
    val mUserCardInfo = MutableLiveData<ApiResponse<VoiceRoomChatUserEntity>>()
    val mKickUserResponse = MutableLiveData<ApiResponse<String>>()
    val mLockMicResponse = MutableLiveData<ApiResponse<String>>()
    val mSetManagerResponse = MutableLiveData<ApiResponse<String>>()
    val mInviteMicResponse = MutableLiveData<ApiResponse<String>>()
    val mAgreeVoiceRoomMicResponse = MutableLiveData<ApiResponse<String>>()
    val mVoiceRoomLottery = MutableLiveData<ApiResponse<String>>()
    val mVoiceRoomGroupUserInfos = MutableLiveData<ApiResponse<VoiceRoomGroupUsersEntity>>()
    val mRoomFollow = MutableLiveData<ApiResponse<String>>()

    /**
     * Like userFollow and userFollowDelete, this passes true, false as the two trailing flags.
     * Every other method passes true, true, except userVoiceRoomSeat, so editing one call's flags
     * changes only that call.
     */
    fun getFirstRechargeInfo(mBody: HashMap<String, Any>) {
        // Headers and body are built inside the lambda, so they reflect mBody at the moment
        // request runs the lambda, not necessarily at the moment this method was called.
        request(
            { HttpRequestClient.api.getFirstRechargeInfo(baseHeaderMap(), mBody.toRequestBody()) },
            mFirstRechargeInfo,
            true,
            false
        )
    }

    /**
     * Follow and unfollow post to separate fields, so a screen can handle each outcome on its own.
     */
    fun userFollow(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.userFollow(baseHeaderMap(), mBody.toRequestBody()) },
            mUserFollow,
            true,
            false
        )
    }

    fun userFollowDelete(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.userFollowDelete(baseHeaderMap(), mBody.toRequestBody()) },
            mUserFollowDelete,
            true,
            false
        )
    }

    /**
     * The saved room settings come back as a VoiceRoomChatBaseEntity in mSaveRoomBaseInfo.
     */
    fun saveRoomBaseInfo(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.saveVoiceRoomInfo(
                baseHeaderMap(),
                mBody.toRequestBody()
            )
        }, mSaveRoomBaseInfo, true, true)
    }

    /**
     * The room entity returned on entry lands in mVoiceRoomChatInfo, the field that holds the
     * room's main data.
     */
    fun enterRoom(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.enterVoiceRoom(baseHeaderMap(), mBody.toRequestBody()) },
            mVoiceRoomChatInfo,
            true,
            true
        )
    }

    /**
     * The exit result goes to its own field, separate from other room actions.
     */
    fun exitRoom(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.exitVoiceRoom(baseHeaderMap(), mBody.toRequestBody()) },
            mExitRoomResponse,
            true,
            true
        )
    }

    /**
     * This is the only method that passes false as the first trailing flag; the second stays true.
     */
    fun userVoiceRoomSeat(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.userVoiceRoomSeat(
                baseHeaderMap(),
                mBody.toRequestBody()
            )
        }, mRoomSeatResponse, false, true)
    }

    /**
     * The online user list arrives as VoiceRoomChatUserEntity items in mRoomOnlineUsers.
     */
    fun getVoiceRoomOnlineUsers(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.getVoiceRoomOnlineUsers(
                baseHeaderMap(),
                mBody.toRequestBody()
            )
        }, mRoomOnlineUsers, true, true)
    }

    /**
     * This posts to the shared mUserActionResponse, not to a field of its own.
     */
    fun requestVoiceRoomSeat(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.requestVoiceRoomSeat(
                baseHeaderMap(),
                mBody.toRequestBody()
            )
        }, mUserActionResponse, true, true)
    }

    /**
     * This shares mUserActionResponse with requestVoiceRoomSeat.
     */
    fun agreeVoiceRoomMic(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.agreeVoiceRoomMic(
                baseHeaderMap(),
                mBody.toRequestBody()
            )
        }, mUserActionResponse, true, true)
    }

    /**
     * This calls the api member openvoiceRoomUserMic under its declared spelling.
     */
    fun openVoiceRoomMic(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.openvoiceRoomUserMic(
                baseHeaderMap(),
                mBody.toRequestBody()
            )
        }, mUserOpenMicResponse, true, true)
    }

    /**
     * This posts to the shared mAnyResponse.
     */
    fun lockVoiceRoomSeat(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.lockVoiceRoomSeat(baseHeaderMap(), mBody.toRequestBody()) },
            mAnyResponse,
            true,
            true
        )
    }

    /**
     * Seat decoration also reports through the shared mAnyResponse.
     */
    fun decorateVoiceRoomSeat(mBody: HashMap<String, Any>) {
        request(
            {
                HttpRequestClient.api.decorateVoiceRoomSeat(
                    baseHeaderMap(),
                    mBody.toRequestBody()
                )
            },
            mAnyResponse,
            true,
            true
        )
    }

    /**
     * The single user's details for a profile card arrive in mUserCardInfo.
     */
    fun getVoiceRoomUserInfo(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.getVoiceRoomUserInfo(
                baseHeaderMap(),
                mBody.toRequestBody()
            )
        }, mUserCardInfo, true, true)
    }

    fun kickVoiceRoomUser(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.kickVoiceRoomUser(baseHeaderMap(), mBody.toRequestBody()) },
            mKickUserResponse,
            true,
            true
        )
    }

    fun setVoiceRoomManager(mBody: HashMap<String, Any>) {
        request(
            {
                HttpRequestClient.api.setVoiceRoomManager(
                    baseHeaderMap(),
                    mBody.toRequestBody()
                )
            },
            mSetManagerResponse,
            true,
            true
        )
    }

    fun lockVoiceRoomMic(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.lockVoiceRoomMic(baseHeaderMap(), mBody.toRequestBody()) },
            mLockMicResponse,
            true,
            true
        )
    }

    fun inviteVoiceRoomSeat(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.inviteVoiceRoomSeat(
                baseHeaderMap(),
                mBody.toRequestBody()
            )
        }, mInviteMicResponse, true, true)
    }

    /**
     * Seat removal reports through mAnyResponse as well.
     */
    fun removeVoiceRoomSeat(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.removeVoiceRoomSeat(
                baseHeaderMap(),
                mBody.toRequestBody()
            )
        }, mAnyResponse, true, true)
    }

    fun voiceRoomLottery(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.voiceRoomLottery(
                baseHeaderMap(),
                mBody.toRequestBody()
            )
        }, mVoiceRoomLottery, true, true)
    }

    fun voiceRoomGroupUserInfo(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.voiceRoomGroupUserInfos(
                baseHeaderMap(),
                mBody.toRequestBody()
            )
        }, mVoiceRoomGroupUserInfos, true, true)
    }

    /**
     * Despite the method name, this calls the api endpoint attachVoiceRoom and posts its result to
     * mRoomFollow.
     */
    fun followVoiceRoom(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.attachVoiceRoom(
                baseHeaderMap(),
                mBody.toRequestBody()
            )
        }, mRoomFollow, true, true)
    }
}
