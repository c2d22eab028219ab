/*
 * Wraps the app's server calls for sign-in, tokens, user profile, app settings, ads and photo
 * exchange, and gives each call a MutableLiveData field for its result. Each method builds a
 * lambda that calls HttpRequestClient.api and hands it to request together with its field and two
 * flags. The lambda usually sends headers from baseHeaderMap() and a body converted by
 * toRequestBody() from a caller map or from basePostBody(). The fields are the only state, and
 * some methods share one field. getOSSAuth must be called before the upload that uses its reply.
 */
package com.valrato.hole.viewmodel

import androidx.lifecycle.MutableLiveData
import com.valrato.hole.base.BaseViewModel
import com.valrato.hole.entity.AppCheckUpdateEntity
import com.valrato.hole.entity.AppConfigsEntity
import com.valrato.hole.entity.AppSimpleRsp
import com.valrato.hole.entity.CheckTokenRsp
import com.valrato.hole.entity.ColdOpenAppConfigEntity
import com.valrato.hole.entity.ExchangePhotoInfoRspEntity
import com.valrato.hole.entity.ExchangePhotoMoreInfoRspEntity
import com.valrato.hole.entity.LaunchAppEntity
import com.valrato.hole.entity.OSSAuthEntity
import com.valrato.hole.entity.UserIntentRsp
import com.valrato.hole.entity.UserTokenEntity
import com.valrato.hole.entity.userInfo.UpdateUserInfoResult
import com.valrato.hole.entity.userInfo.UserExtraInfoEntity
import com.valrato.hole.entity.userInfo.UserInfoEntity
import com.valrato.hole.entity.vip.CanShowOpenAdRspEntity
import com.valrato.hole.entity.vip.VideoADRewardInfoEntity
import com.valrato.hole.entity.wine.WineCabinetEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.request
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.manger.DeviceIdsManger
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

class LoginViewModel : BaseViewModel() {
    val mOSSAuth = MutableLiveData<ApiResponse<OSSAuthEntity>>()
    /**
     * Shared target of loginByGY, loginByCode, loginByPassword and register, so a value on it does
     * not say which of these four calls produced it.
     */
    val mLogin = MutableLiveData<ApiResponse<UserTokenEntity>>()
    val mRefreshToken = MutableLiveData<ApiResponse<UserTokenEntity>>()
    val mLaunchAppToHome = MutableLiveData<ApiResponse<LaunchAppEntity>>()
    val mLogout = MutableLiveData<ApiResponse<String>>()
    val mSendSms = MutableLiveData<ApiResponse<String>>()
    val mUpdateUser = MutableLiveData<ApiResponse<UpdateUserInfoResult>>()
    val mAppCheckUpdate = MutableLiveData<ApiResponse<AppCheckUpdateEntity>>()
    val mAppConfigs = MutableLiveData<ApiResponse<AppConfigsEntity>>()
    /**
     * Target of getUserActivity, which hands it a list of banner entries.
     */
    val mAppAlertDialog = MutableLiveData<ApiResponse<List<WineCabinetEntity.BannerEntity>>>()
    val mCheckIntentUpdate = MutableLiveData<ApiResponse<UserIntentRsp>>()
    val mUploadLocation = MutableLiveData<ApiResponse<String>>()
    val mUserInfo = MutableLiveData<ApiResponse<UserInfoEntity>>()
    val mCanShowOpenAdRspEntity = MutableLiveData<ApiResponse<CanShowOpenAdRspEntity>>()
    val mVideoADRewardInfoEntity = MutableLiveData<ApiResponse<VideoADRewardInfoEntity>>()
    val mUserRegisterStatus = MutableLiveData<ApiResponse<AppSimpleRsp>>()
    /**
     * Target of loginByLastToken, which is kept apart from mLogin.
     */
    val mUserLoginAgain = MutableLiveData<ApiResponse<AppSimpleRsp>>()
    val mCheckToken = MutableLiveData<ApiResponse<CheckTokenRsp>>()
    val mUserExtraInfos = MutableLiveData<ApiResponse<UserExtraInfoEntity>>()
    /**
     * Target of getCharacters; it takes a single UserExtraInfo, unlike mUserExtraInfos, which
     * takes the whole UserExtraInfoEntity.
     */
    val mUserCharacters = MutableLiveData<ApiResponse<UserExtraInfoEntity.UserExtraInfo>>()
    val mColdOpenAppConfigEntity = MutableLiveData<ApiResponse<ColdOpenAppConfigEntity>>()


    val mMoreExchangePhotos = MutableLiveData<ApiResponse<ExchangePhotoMoreInfoRspEntity>>()
    val mExchangePhotoInfoRspEntity = MutableLiveData<ApiResponse<ExchangePhotoInfoRspEntity>>()

    /**
     * getExchangePhotoInfo and the five methods below it follow one pattern: base headers, the
     * caller's map as the body, and false for both flags.
     */
    fun getExchangePhotoInfo(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.getExchangePhotoInfo(baseHeaderMap(), mBody.toRequestBody()) },
            mExchangePhotoInfoRspEntity,
            false,
            false
        )
    }

    fun moreExchangePhotos(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.moreExchangePhotos(baseHeaderMap(), mBody.toRequestBody()) },
            mMoreExchangePhotos,
            false,
            false
        )
    }
    fun coldOpenAppConfig(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.coldOpenAppConfig(baseHeaderMap(), mBody.toRequestBody()) },
            mColdOpenAppConfigEntity,
            false,
            false
        )
    }

    /**
     * The body comes from basePostBody(), not from the caller, and the one showLoading value fills
     * both flag positions, so getUserInfo(false) passes false, false.
     */
    fun getUserInfo(showLoading: Boolean = true) {
        request({ HttpRequestClient.api.getUserInfo(baseHeaderMap(), basePostBody().toRequestBody()) }, mUserInfo, showLoading, showLoading)
    }

    fun getUserExtraInfos(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.getUserExtraInfos(baseHeaderMap(), mBody.toRequestBody()) },
            mUserExtraInfos,
            false,
            false
        )
    }

    fun getCharacters(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.getCharacters(baseHeaderMap(), mBody.toRequestBody()) },
            mUserCharacters,
            false,
            false
        )
    }

    fun canShowOpenAd(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.canShowOpenAd(baseHeaderMap(), mBody.toRequestBody()) },
            mCanShowOpenAdRspEntity,
            false,
            false
        )
    }

    /**
     * Unlike the other ad and photo calls, this one passes true as the first flag.
     */
    fun conversionVideoADReward(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.conversionVideoADReward(baseHeaderMap(), mBody.toRequestBody()) },
            mVideoADRewardInfoEntity,
            true,
            false
        )
    }

    /**
     * The file name and local path are set on the reply's data, for the upload that follows.
     */
    fun getOSSAuth(
        uploadFileName: String,
        localFilePath: String,
        showLoading: Boolean = true,
        cancelable: Boolean = true
    ) {
        // ossAuthRequest(uploadFileName, localFilePath) is the lambda here rather than a direct
        // api call, and the caller's showLoading and cancelable go straight through as the two
        // flags.
        request(
            { ossAuthRequest(uploadFileName, localFilePath) },
            mOSSAuth,
            showLoading,
            cancelable
        )

    }

    /**
     * The login, register and SMS calls send no baseHeaderMap(), only the body built from the
     * caller's map.
     */
    fun loginByGY(mBody: HashMap<String, Any>) {
        request({ HttpRequestClient.api.loginByGY(mBody.toRequestBody()) }, mLogin, true, false)
    }

    fun loginByCode(mBody: HashMap<String, Any>) {
        request({ HttpRequestClient.api.loginByCode(mBody.toRequestBody()) }, mLogin, true, false)
    }

    fun loginByPassword(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.loginByPassword(mBody.toRequestBody()) },
            mLogin,
            true,
            false
        )
    }

    /**
     * Login by locally stored Token
     */
    fun loginByLastToken(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.loginByLastToken(mBody.toRequestBody()) },
            mUserLoginAgain,
            true,
            false
        )
    }

    /**
     * Check whether the locally stored Token is available.
     */
    fun checkLastToken(mBody: HashMap<String, Any>) {
        // The result goes to mCheckToken, so observers of mLogin or mUserLoginAgain see nothing
        // from this check.
        request(
            { HttpRequestClient.api.checkLastToken(mBody.toRequestBody()) },
            mCheckToken,
            true,
            false
        )
    }

    fun register(mBody: HashMap<String, Any>) {
        request({ HttpRequestClient.api.register(mBody.toRequestBody()) }, mLogin, true, false)
    }

    fun bindDevice() {
        val oaid = DeviceIdsManger.instance.oaid
        // A null or blank oaid ends the method before any request, so an oaid of "   " sends
        // nothing.
        if (oaid == null || oaid.isBlank()) return
        // basePostBody() gets an "oaid" entry, and null is passed as the LiveData, so no field
        // here gets the reply.
        request({ HttpRequestClient.api.bindDevice(baseHeaderMap(), basePostBody().apply { put("oaid", oaid) }.toRequestBody()) }, null, true, false)
    }


    fun refreshToken() {
        // Only two arguments are given, so both flags take request's defaults, and the same holds
        // for launchAppToHome.
        request({ HttpRequestClient.api.refreshToken(baseHeaderMap()) }, mRefreshToken)
    }

    fun launchAppToHome() {
        request(
            { HttpRequestClient.api.launchAppToHome(baseHeaderMap()) },
            mLaunchAppToHome
        )
    }

    /**
     * Sends headers only, with no body.
     */
    fun logout() {
        request({ HttpRequestClient.api.logout(baseHeaderMap()) }, mLogout, true, false)
    }

    fun sendSMS(mBody: HashMap<String, Any>) {
        // The only call in the login group that passes true for both flags.
        request({ HttpRequestClient.api.sendSMS(mBody.toRequestBody()) }, mSendSms, true, true)
    }

    fun updateUserInfo(
        mBody: HashMap<String, Any>,
        mHeader: HashMap<String, String>? = null
    ) {
        // A caller header map is used as it is and is not merged with the base headers. A null or
        // empty map, for example hashMapOf(), falls back to baseHeaderMap().
        val map = if (mHeader == null || mHeader.isEmpty()) baseHeaderMap(
        ) else mHeader
        request({ HttpRequestClient.api.updateUserInfo(map, mBody.toRequestBody()) }, mUpdateUser, true, true)
    }


    fun checkAppUpdate(mBody: HashMap<String, Any>) {
        // Passes only the first flag, as false, so the second flag takes request's default, and
        // the same holds for getAppConfigs and getUserActivity.
        request(
            { HttpRequestClient.api.checkAppUpdate(mBody.toRequestBody()) },
            mAppCheckUpdate,
            false
        )
    }

    fun getAppConfigs() {
        // Sends neither headers nor a body.
        request({ HttpRequestClient.api.getAppConfigs() }, mAppConfigs, false)
    }

    fun getUserActivity() {
        request({ HttpRequestClient.api.getUserActivity(baseHeaderMap()) }, mAppAlertDialog, false)
    }


    fun agreeProtocol(mBody: HashMap<String, Any>) {
        // The agreement is sent with null as the LiveData, so no field in this class gets the
        // result.
        request({ HttpRequestClient.api.agreeProtocol(baseHeaderMap(), mBody.toRequestBody()) }, null, false)
    }

    fun uploadNoticeConfig(isOpen: Boolean) {
        if (!UserInfoManger.instance.isLogin){ ///游客登陆不上传
            return
        }
        // isOpen true gives "open_notice" and false gives "close_notice". The value is passed to
        // the api as its own argument, not inside a request body.
        val sceneId = if (isOpen) "open_notice" else "close_notice"
        request({ HttpRequestClient.api.uploadNoticeConfig(baseHeaderMap(), sceneId) },null,false)
    }



}
