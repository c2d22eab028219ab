/*
 * Each public method starts one network call through the request extension and sends the result to
 * its own MutableLiveData, which the screen observes. The lambda passed to request calls
 * HttpRequestClient.api with baseHeaderMap(), and usually with the caller's HashMap converted by
 * toRequestBody(). Each call may also set the loading flag, apiName and extra, which are handed on
 * to request. The class keeps no state besides these LiveData fields. The calls are independent
 * and need no set order; a later result for the same endpoint replaces the earlier value in its
 * LiveData.
 */
package com.valrato.hole.viewmodel

import androidx.lifecycle.MutableLiveData
import com.valrato.hole.base.BaseViewModel
import com.valrato.hole.entity.AccountWarningInfo
import com.valrato.hole.entity.FriendDailyBottleRsp
import com.valrato.hole.entity.IMC2CChatInfo
import com.valrato.hole.entity.IMNewReplyRsp
import com.valrato.hole.entity.IMPreEnterReplyInfo
import com.valrato.hole.entity.IMVipAdFirstRsp
import com.valrato.hole.entity.RandomGiftEntity
import com.valrato.hole.entity.RandomTopicEntity
import com.valrato.hole.entity.SeeFlashPhotoRsp
import com.valrato.hole.entity.SendFlashPhotoRsp
import com.valrato.hole.entity.UploadUserActionRspEntity
import com.valrato.hole.entity.UserBottleIdsEntity
import com.valrato.hole.entity.bar.BarCallEntity
import com.valrato.hole.entity.userCollect.UserCollectChatTopEntity
import com.valrato.hole.entity.userInfo.OtherUserInfoEntity
import com.valrato.hole.entity.userInfo.UserChatListDetailsEntity
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.request
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient
import com.valrato.hole.ui.dialog.FirstRechargeInfo

/**
 * Each endpoint gets its own LiveData. A result posted for one call therefore never triggers
 * observers that watch another call.
 */
class ChatViewModel : BaseViewModel() {

    /**
     * Filled by getUserVipDetailsByImUid. Because that call can pass extra, observers can tell
     * which caller asked.
     */
    val mUserChatListDetails = MutableLiveData<ApiResponse<UserChatListDetailsEntity>>()

    val mOtherUserInfo = MutableLiveData<ApiResponse<OtherUserInfoEntity>>()

    /**
     * This is a var, unlike its neighbours. If another object is assigned here, observers attached
     * to the old instance stop getting userFollow results.
     */
    var mUserFollow = MutableLiveData<ApiResponse<String>>()

    val mSetBlackList = MutableLiveData<ApiResponse<String>>()

    /**
     * Holds the Int result of checkBlackList, as opposed to the String result of setBlackList.
     */
    val mCheckBlackList = MutableLiveData<ApiResponse<Int>>()

    /**
     * Filled only by preCall.
     */
    val mPreCallBarCall = MutableLiveData<ApiResponse<BarCallEntity>>()

    val mFriendDailyBottles = MutableLiveData<ApiResponse<FriendDailyBottleRsp>>()

    val mChatUserBottles = MutableLiveData<ApiResponse<UserBottleIdsEntity>>()

    val mNewReplyRsp = MutableLiveData<ApiResponse<IMNewReplyRsp>>()

    val mUpdateReplyStatus = MutableLiveData<ApiResponse<Any>>()

    val mBatchDeleteReply = MutableLiveData<ApiResponse<String>>()

    val mVipAdFirst = MutableLiveData<ApiResponse<IMVipAdFirstRsp>>()

    val mAccountWarningInfo = MutableLiveData<ApiResponse<AccountWarningInfo>>()

    val mC2CChatInfo = MutableLiveData<ApiResponse<IMC2CChatInfo>>()

    val mPreEnterReplyInfo = MutableLiveData<ApiResponse<IMPreEnterReplyInfo>>()

    val mFirstRechargeInfo = MutableLiveData<ApiResponse<FirstRechargeInfo>>()

    val mUserCollectChatTopInfo = MutableLiveData<ApiResponse<UserCollectChatTopEntity>>()

    val mUploadUserActionRspEntity = MutableLiveData<ApiResponse<UploadUserActionRspEntity>>()

    val mRandomGiftRsp = MutableLiveData<ApiResponse<RandomGiftEntity>>()

    val mRandomTopicEntity = MutableLiveData<ApiResponse<RandomTopicEntity>>()

    /**
     * 限时闪照
     */
    val mSendFlashPhotoRsp = MutableLiveData<ApiResponse<SendFlashPhotoRsp>>()

    /**
     * Send and see use separate LiveData, so a view result cannot overwrite a pending send result.
     * Both run without loading UI.
     */
    fun sendFlashPhoto(mBody: HashMap<String, Any>) {
        // The block body makes this method return Unit. The neighbouring methods that use
        // expression bodies return whatever request returns.
        request(
            { HttpRequestClient.api.sendFlashPhoto(baseHeaderMap(), mBody.toRequestBody()) }, mSendFlashPhotoRsp,
            showLoading = false
        )
    }

    /**
     * Declared after sendFlashPhoto, but filled only by seeFlashPhoto.
     */
    val mSeeFlashPhotoRsp = MutableLiveData<ApiResponse<SeeFlashPhotoRsp>>()

    /**
     * The body map goes to the server unchanged; this method adds no keys.
     */
    fun seeFlashPhoto(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.seeFlashPhoto(baseHeaderMap(), mBody.toRequestBody()) }, mSeeFlashPhotoRsp,
            showLoading = false
        )
    }

    /**
     * The result lands in mRandomGiftRsp.
     */
    fun getRandomHiGif(mBody: HashMap<String, Any>) =
        request(
            { HttpRequestClient.api.getRandomHiGif(baseHeaderMap(), mBody.toRequestBody()) }, mRandomGiftRsp,
            showLoading = false
        )

    /**
     * The result lands in mRandomTopicEntity.
     */
    fun getRandomChatMsgs(mBody: HashMap<String, Any>) =
        request(
            { HttpRequestClient.api.getRandomChatMsgs(baseHeaderMap(), mBody.toRequestBody()) }, mRandomTopicEntity,
            showLoading = false
        )

    /**
     * The response type is UploadUserActionRspEntity, so observers of mUploadUserActionRspEntity
     * receive this call's result.
     */
    fun userCloseFriends(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.userCloseFriends(baseHeaderMap(), mBody.toRequestBody()) },
            mUploadUserActionRspEntity, showLoading = true
        )
    }

    /**
     * Shows loading while it waits, unlike the flash photo and random greeting calls.
     */
    fun getFirstRechargeInfo(mBody: HashMap<String, Any>) =
        request(
            { HttpRequestClient.api.getFirstRechargeInfo(baseHeaderMap(), mBody.toRequestBody()) }, mFirstRechargeInfo,
            showLoading = true
        )

    /**
     * extra is passed through unchanged, alongside the api name, so a handler can tell which
     * caller asked.
     */
    fun getUserVipDetailsByImUid(mBody: HashMap<String, Any>, extra: Any? = null) = request(
        { HttpRequestClient.api.getUserVipDetailsByImUid(baseHeaderMap(), mBody.toRequestBody()) }, mUserChatListDetails,
        showLoading = false, apiName = "getuservinfosbyimuid", extra = extra
    )

    /**
     * The loading flag is left out, so request's default applies here.
     */
    fun getOtherUserInfo(mBody: HashMap<String, Any>) = request(
        { HttpRequestClient.api.getOtherUserInfo(baseHeaderMap(), mBody.toRequestBody()) }, mOtherUserInfo,
        apiName = "otheruserprofile"
    )

    /**
     * apiName "userfollow" is handed to request as this call's label.
     */
    fun userFollow(mBody: HashMap<String, Any>) =
        request(
            { HttpRequestClient.api.userFollow(baseHeaderMap(), mBody.toRequestBody()) }, mUserFollow,
            showLoading = true, apiName = "userfollow"
        )

    /**
     * The same body shape feeds both blocking and the check below; only the endpoint and the
     * target LiveData differ.
     */
    fun setBlackList(mBody: HashMap<String, Any>) =
        request(
            { HttpRequestClient.api.setBlackList(baseHeaderMap(), mBody.toRequestBody()) }, mSetBlackList,
            showLoading = true, apiName = "userblack"
        )

    /**
     * Uses the label "userblackcheck", so it can be told apart from setBlackList's "userblack".
     */
    fun checkBlackList(mBody: HashMap<String, Any>) = request(
        { HttpRequestClient.api.checkBlackList(baseHeaderMap(), mBody.toRequestBody()) },
        mCheckBlackList,
        showLoading = true,
        apiName = "userblackcheck"
    )

    /**
     * extra repeats the api name instead of carrying caller context.
     */
    fun preCall(body: HashMap<String, Any>) = request(
        { HttpRequestClient.api.precall(baseHeaderMap(), body.toRequestBody()) },
        mPreCallBarCall,
        showLoading = false,
        apiName = "precall",
        extra = "precall"
    )

    /**
     * Takes no body; only the header map is sent. The endpoint called is getWellChosenBarFriend,
     * and its result fills mFriendDailyBottles.
     */
    fun getFriendDailyBottles() = request(
        { HttpRequestClient.api.getWellChosenBarFriend(baseHeaderMap()) }, mFriendDailyBottles,
        showLoading = true
    )

    /**
     * Headers only, and loading is shown.
     */
    fun getVipAdFirst() = request(
        { HttpRequestClient.api.getVipAdFirst(baseHeaderMap()) }, mVipAdFirst, showLoading = true
    )

    /**
     * The trailing comma after showLoading leaves the call unchanged; it only lets more named
     * arguments be added later.
     */
    fun getChattingUserBottles(body: HashMap<String, Any>) = request(
        { HttpRequestClient.api.getChattingUserBottles(baseHeaderMap(), body.toRequestBody()) }, mChatUserBottles,
        showLoading = true,
    )

    /**
     * Headers only. The result fills mNewReplyRsp.
     */
    fun getNewReplyItems() = request(
        { HttpRequestClient.api.getNewReplyItems(baseHeaderMap()) }, mNewReplyRsp, showLoading = true,
    )


    /**
     * Runs without loading UI.
     */
    fun updateReplyStatus(body: HashMap<String, Any>) = request(
        { HttpRequestClient.api.updateReplyStatus(baseHeaderMap(), body.toRequestBody()) }, mUpdateReplyStatus,
        showLoading = false,
    )

    /**
     * Runs without loading, like updateReplyStatus. Its String result goes to mBatchDeleteReply.
     */
    fun batchDeleteReply(body: HashMap<String, Any>) = request(
        { HttpRequestClient.api.batchDeleteReply(baseHeaderMap(), body.toRequestBody()) }, mBatchDeleteReply,
        showLoading = false,
    )

    /**
     * The body map is passed through unchanged, and loading is shown.
     */
    fun getAccountWarningInfo(mBody: HashMap<String, Any>) = request(
        { HttpRequestClient.api.getAccountWarningInfo(baseHeaderMap(), mBody.toRequestBody()) }, mAccountWarningInfo,
        showLoading = true,
    )

    /**
     * Fills mC2CChatInfo. Loading is shown while the request runs.
     */
    fun getC2CChatInfo(mBody: HashMap<String, Any>) = request(
        { HttpRequestClient.api.getC2CChatInfo(baseHeaderMap(), mBody.toRequestBody()) }, mC2CChatInfo,
        showLoading = true,
    )

    /**
     * Fills mPreEnterReplyInfo. Loading is shown.
     */
    fun getPreEnterReplyInfo(mBody: HashMap<String, Any>) = request(
        { HttpRequestClient.api.getPreEnterReplyInfo(baseHeaderMap(), mBody.toRequestBody()) }, mPreEnterReplyInfo,
        showLoading = true,
    )

    /**
     * The api method called is userCollectChatTop, and its result fills mUserCollectChatTopInfo.
     */
    fun getUserCollectChatTopInfo(mBody: HashMap<String, Any>) = request(
        { HttpRequestClient.api.userCollectChatTop(baseHeaderMap(), mBody.toRequestBody()) },
        mUserCollectChatTopInfo, showLoading = true,
    )
}
