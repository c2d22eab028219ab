/*
 * Wraps chat-screen server calls so that each public method sends one API request and delivers the
 * response to its own LiveData, which the UI observes. Every call except getAppConfigs sends
 * baseHeaderMap() headers and converts the caller's map with toRequestBody(). The API call is
 * placed in a lambda and passed to the shared request helper together with the target LiveData and
 * a loading flag. Only sendBarGift keeps state between calls: three fields track repeated sends of
 * a gift and produce a running hit count.
 */
package com.valrato.hole.viewmodel

import androidx.lifecycle.MutableLiveData
import com.valrato.hole.base.BaseViewModel
import com.valrato.hole.entity.AccountWarningInfo
import com.valrato.hole.entity.AppConfigsEntity
import com.valrato.hole.entity.RandomTopicEntity
import com.valrato.hole.entity.bar.BarCallEntity
import com.valrato.hole.entity.bar.BarGiftConfigEntity
import com.valrato.hole.entity.bar.BarSweetShowEntity
import com.valrato.hole.entity.userInfo.OtherUserInfoEntity
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.request
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient
import com.valrato.hole.ui.dialog.FirstRechargeInfo

class BarChatViewModel : BaseViewModel() {

    /**
     * Each of these thirteen fields is passed to exactly one method below, so each observer sees
     * results from one endpoint only.
     */
    val mBarCall = MutableLiveData<ApiResponse<BarCallEntity>>()
    val mBarSweetShow = MutableLiveData<ApiResponse<BarSweetShowEntity>>()
    val mBarGiftConfig = MutableLiveData<ApiResponse<BarGiftConfigEntity>>()
    /**
     * Gift-send results arrive typed as BarGiftConfigEntity, the same entity used for the gift
     * list in mBarGiftConfig.
     */
    val mSendBarGiftResult = MutableLiveData<ApiResponse<BarGiftConfigEntity>>()
    val mSetBlackList = MutableLiveData<ApiResponse<String>>()
    val mAppConfigs = MutableLiveData<ApiResponse<AppConfigsEntity>>()
    val mSyncGameCmd = MutableLiveData<ApiResponse<Any>>()
    val mOtherUserInfo = MutableLiveData<ApiResponse<OtherUserInfoEntity>>()
    val mUserFollow = MutableLiveData<ApiResponse<String>>()
    val mUnlockChat = MutableLiveData<ApiResponse<Any>>()
    val mAccountWarningInfo = MutableLiveData<ApiResponse<AccountWarningInfo>>()
    val mFirstRechargeInfo = MutableLiveData<ApiResponse<FirstRechargeInfo>>()
    val mRandomTopicEntity = MutableLiveData<ApiResponse<RandomTopicEntity>>()

    fun getRandomChatMsgs(mBody: HashMap<String, Any>) {
        // The API call is not made here; the lambda is handed to request, which also receives the
        // LiveData that takes the response.
        request(
            block = {
                HttpRequestClient.api.getRandomChatMsgs(
                    baseHeaderMap(),
                    mBody.toRequestBody()
                )
            },
            mRandomTopicEntity,
            showLoading = false,
            false
        )
    }

    fun getFirstRechargeInfo(mBody: HashMap<String, Any>) {
        request(
            {
                HttpRequestClient.api.getFirstRechargeInfo(
                    baseHeaderMap(),
                    mBody.toRequestBody()
                )
            },
            mFirstRechargeInfo,
            showLoading = true,
            false
        )
    }

    fun getBarChatInfo(body: HashMap<String, Any>) {
        request(
            {
                HttpRequestClient.api.getBarChatInfo(
                    baseHeaderMap(),
                    body.toRequestBody()
                )
            },
            mBarCall,
            showLoading = false,
            false,
            apiName = "room1v1info"
        )
    }

    fun getSweetShowInfo(body: HashMap<String, Any>) {
        request(
            {
                HttpRequestClient.api.getSweetShowInfo(
                    baseHeaderMap(),
                    body.toRequestBody()
                )
            },
            mBarSweetShow,
            showLoading = false,
            false,
            apiName = "intimacyflows"
        )
    }

    fun getGiftConfig(body: HashMap<String, Any>) {
        request(
            {
                HttpRequestClient.api.getBarGiftConfig(
                    baseHeaderMap(),
                    body.toRequestBody()
                )
            },
            mBarGiftConfig,
            showLoading = false,
            false,
            apiName = "giftlist"
        )
    }

    /**
     * lastGiftID, lastSendTime and hintCount together hold combo state that lasts across
     * sendBarGift calls for the life of this view model.
     */
    var lastGiftID = 0

    /**
     * Stored in epoch seconds to match now below; its starting value of 0 makes the first send
     * always take the reset branch.
     */
    var lastSendTime = 0L

    var hintCount = 0

    fun sendBarGift(body: HashMap<String, Any>) {
        // A missing or non-Int gift_id becomes 0, so all such sends are counted as the same gift.
        val giftId = body["gift_id"] as? Int ?: 0
        val now = System.currentTimeMillis() / 1000

        // Repeated sends of the same gift within 12 seconds keep counting as one combo
        if (lastGiftID != giftId || (now - lastSendTime) > 12) {
            lastSendTime = now
            lastGiftID = giftId
            hintCount = 0
        }

        // The count is at least 1 on every send, because a reset sets it to 0 just before this
        // increment.
        hintCount++

        body["gift_hit_num"] = hintCount

        request(
            {
                HttpRequestClient.api.sendGift(
                    baseHeaderMap(),
                    body.toRequestBody()
                )
            },
            mSendBarGiftResult,
            showLoading = false,
            false,
            apiName = "sendgift"
        )
    }

    fun setBlackList(mBody: HashMap<String, Any>) {
        // This is the only call that passes true as the fourth positional argument; the other
        // calls that supply this argument pass false.
        request(
            {
                HttpRequestClient.api.setBlackList(
                    baseHeaderMap(),
                    mBody.toRequestBody()
                )
            },
            mSetBlackList,
            showLoading = true,
            true,
            apiName = "userblack"
        )
    }

    fun getAppConfigs() {
        // This is the only request built without baseHeaderMap() headers or a request body.
        request(
            {
                HttpRequestClient.api.getAppConfigs()
            },
            mAppConfigs,
            showLoading = false,
            apiName = "configs"
        )
    }

    fun syncGameCmd(mBody: HashMap<String, Any>) {
        request(
            {
                HttpRequestClient.api.syncGameCmd(
                    baseHeaderMap(),
                    mBody.toRequestBody()
                )
            },
            mSyncGameCmd,
            showLoading = false,
            apiName = "syncgamecmd"
        )
    }

    fun getOtherUserInfo(mBody: HashMap<String, Any>) {
        // This call and the three below pass neither the fourth argument nor apiName, so request's
        // defaults apply to them.
        request(
            {
                HttpRequestClient.api.getOtherUserInfo(
                    baseHeaderMap(),
                    mBody.toRequestBody()
                )
            },
            mOtherUserInfo,
            showLoading = false
        )
    }

    fun unlockchat(mBody: HashMap<String, Any>) {
        request(
            {
                HttpRequestClient.api.unlockChat(
                    baseHeaderMap(),
                    mBody.toRequestBody()
                )
            },
            mUnlockChat,
            showLoading = false
        )
    }

    fun userFollow(mBody: HashMap<String, Any>) {
        request(
            {
                HttpRequestClient.api.userFollow(
                    baseHeaderMap(),
                    mBody.toRequestBody()
                )
            },
            mUserFollow,
            showLoading = true
        )
    }

    fun getAccountWarningInfo(mBody: HashMap<String, Any>) {
        request(
            {
                HttpRequestClient.api.getAccountWarningInfo(
                    baseHeaderMap(),
                    mBody.toRequestBody()
                )
            },
            mAccountWarningInfo,
            showLoading = true
        )
    }
}
