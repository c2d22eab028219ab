/*
 * Runs the voice-room and file-upload-signature network calls and publishes each response through
 * a LiveData that the screen observes. Each public method turns a caller-supplied map into a
 * request body and adds baseHeaderMap(). It then hands the suspending API call, the target
 * LiveData and the loading and cancel flags to the shared request extension. Every call except
 * createVoiceRoomFailed has its own LiveData field.
 */
package com.valrato.hole.viewmodel

import androidx.lifecycle.MutableLiveData
import com.valrato.hole.base.BaseViewModel
import com.valrato.hole.entity.OSSAuthEntity
import com.valrato.hole.entity.voiceRoom.VoiceRoomChatBaseEntity
import com.valrato.hole.entity.voiceRoom.VoiceRoomCreateInfoEntity
import com.valrato.hole.entity.voiceRoom.VoiceRoomListEntity
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.request
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient
import java.util.HashMap

class VoiceRoomTabViewModel : BaseViewModel() {

    //获取分类
    val mVoiceRoomCategories = MutableLiveData<ApiResponse<VoiceRoomListEntity>>()

    //房间列表
    val mVoiceRoomList = MutableLiveData<ApiResponse<VoiceRoomListEntity>>()

    //房间信息
    val mVoiceRoomChatInfo = MutableLiveData<ApiResponse<VoiceRoomChatBaseEntity>>()

    //开房间信息
    val mOpenRoomInfo = MutableLiveData<ApiResponse<VoiceRoomCreateInfoEntity>>()

    //OSS获取签名参数
    val mOSSAuth = MutableLiveData<ApiResponse<OSSAuthEntity>>()

    //预进入房间
    val mPreEnterVoiceRoom = MutableLiveData<ApiResponse<String>>()

    //设置房间id 调用接口验证
    val mUserIdVerify = MutableLiveData<ApiResponse<String>>()

    //检查id验证
    val mCheckUserIdVerify = MutableLiveData<ApiResponse<String>>()

    /**
     * The chosen file name and local path are written onto the returned auth data, so an observer
     * of mOSSAuth gets them with the signature. When data is null, both safe-call assignments are
     * skipped and the response still goes out. Unlike the other calls, this one awaits a deferred
     * result.
     */
    fun getOSSAuth(uploadFileName: String, localFilePath: String, showLoading: Boolean = true, cancelable: Boolean = true) {
        request(
                { HttpRequestClient.api.getOSSAuthAsync().await().apply {
                    data?.uploadFileName = uploadFileName
                    data?.localFilePath = localFilePath
                } },
                mOSSAuth,
                showLoading = showLoading,
                cancelable = cancelable
        )
    }

    /**
     * Passes cancelable = false, as getOpenRoomInfo does, while the other calls here pass true.
     */
    fun getVoiceRoomCategories(mBody: HashMap<String, Any>) {
        request(
                { HttpRequestClient.api.getVoiceRoomCategories(baseHeaderMap(), mBody.toRequestBody()) },
                mVoiceRoomCategories,
                showLoading = true,
                cancelable = false,
                apiName = "roomcategories"
        )
    }

    fun getOpenRoomInfo(mBody: HashMap<String, Any>) {
        request(
                { HttpRequestClient.api.getOpenRoomInfo(baseHeaderMap(), mBody.toRequestBody()) },
                mOpenRoomInfo,
                showLoading = true,
                cancelable = false,
                apiName = "getopenroominfo"
        )
    }

    /**
     * This is the only room call whose caller chooses showLoading. It defaults to true.
     */
    fun getVoiceRoomList(mBody: HashMap<String, Any>, showLoading: Boolean = true) {
        request(
                { HttpRequestClient.api.getVoiceRoomList(baseHeaderMap(), mBody.toRequestBody()) },
                mVoiceRoomList,
                showLoading = showLoading,
                cancelable = true,
                apiName = "roomlist"
        )
    }

    /**
     * The save result is posted to mVoiceRoomChatInfo, so observers of room info also receive the
     * saved room's response.
     */
    fun saveVoiceRoomInfo(mBody: HashMap<String, Any>) {
        request(
                { HttpRequestClient.api.saveVoiceRoomInfo(baseHeaderMap(), mBody.toRequestBody()) },
                mVoiceRoomChatInfo,
                showLoading = true,
                cancelable = true,
                apiName = "saveroombasicinfo"
        )
    }

    fun createVoiceRoomFailed(mBody: HashMap<String, Any>) {
        // A new LiveData is created on each call and nothing else holds it, so no observer sees
        // this response. It also runs with no loading display.
        request(
                { HttpRequestClient.api.createVoiceRoomFailed(baseHeaderMap(), mBody.toRequestBody()) },
                MutableLiveData(),
                showLoading = false,
                cancelable = true
        )
    }


    //预进入房间
    fun preEnterVoiceRoom(mBody: HashMap<String,Any>){
        // This call and the two verify calls below give no apiName, unlike the list, category,
        // open-info and save calls.
        request(
                { HttpRequestClient.api.preEnterVoiceRoom(baseHeaderMap(), mBody.toRequestBody()) },
                mPreEnterVoiceRoom,
                showLoading = true,
                cancelable = true
        )
    }

    //设置房间id
    fun userIdVerify(mBody: HashMap<String,Any>){
        request(
                { HttpRequestClient.api.userIdVerify(baseHeaderMap(), mBody.toRequestBody()) },
                mUserIdVerify,
                showLoading = true,
                cancelable = true
        )
    }


    fun checkUserIdVerify(mBody: HashMap<String,Any>){
        // The check result goes to mCheckUserIdVerify, kept apart from mUserIdVerify, so the
        // setting and checking responses never overwrite each other.
        request(
                { HttpRequestClient.api.checkUserIdVerify(baseHeaderMap(), mBody.toRequestBody()) },
                mCheckUserIdVerify,
                showLoading = true,
                cancelable = true
        )
    }


}
