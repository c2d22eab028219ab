package com.valrato.hole.viewmodel

import androidx.lifecycle.MutableLiveData
import com.valrato.hole.base.BaseViewModel
import com.valrato.hole.entity.RandomGiftEntity
import com.valrato.hole.entity.userInfo.BottlePutInfoEntity
import com.valrato.hole.entity.vip.AiWingmanContentRspEntity
import com.valrato.hole.entity.vip.WXPurchaseContentEntity
import com.valrato.hole.entity.wine.BottleContentEntity
import com.valrato.hole.entity.wine.BottleReplyEntity
import com.valrato.hole.entity.wine.PutBottleEntity
import com.valrato.hole.entity.wine.WineCabinetCategoryEntity
import com.valrato.hole.entity.wine.WineCabinetEntity
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.request
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

/**
 * Each endpoint posts its result into its own LiveData below, so an observer can tell which call
 * answered by which field fires. Two calls to the same method share one field, so a later response
 * replaces an earlier one.
 */
class CabinetViewModel : BaseViewModel() {


    val mWineCabinetCategory = MutableLiveData<ApiResponse<List<WineCabinetCategoryEntity>>>()
    val mWineCabinet = MutableLiveData<ApiResponse<WineCabinetEntity>>()
    val mPutBottleType = MutableLiveData<ApiResponse<PutBottleEntity>>()
    /**
     * Typed Any, so observers get no typed payload from this call, only the ApiResponse wrapper.
     */
    val mSendBottle = MutableLiveData<ApiResponse<Any>>()
    val mBottleContent = MutableLiveData<ApiResponse<BottleContentEntity>>()
    val mReportBottle = MutableLiveData<ApiResponse<Any>>()
    val mReadBottle = MutableLiveData<ApiResponse<Any>>()
    val mRecordReplyBottle = MutableLiveData<ApiResponse<BottleReplyEntity>>()
    val mWXPurchaseContent = MutableLiveData<ApiResponse<WXPurchaseContentEntity>>()
    val mAiWingmanContentRsp = MutableLiveData<ApiResponse<AiWingmanContentRspEntity>>()
    val mBottlePutInfoRsp = MutableLiveData<ApiResponse<BottlePutInfoEntity>>()
    val mRandomGiftRsp = MutableLiveData<ApiResponse<RandomGiftEntity>>()

    /**
     * No url is passed here or in getRandomHiGif, so these calls rely on request's default for it.
     */
    fun getBottlePutInfo(mBody: HashMap<String, Any>) {
        // The body is built inside the lambda, so the map is read when request runs the lambda,
        // not when this method is called. Changing the map before that can change what is sent.
        request(
            { HttpRequestClient.api.getBottlePutInfo(baseHeaderMap(), mBody.toRequestBody()) },
            mBottlePutInfoRsp,
            isShowToast = true,
            isShowLoading = true,
        )
    }

    fun getWineCabinetCategory() {
        request(
            { HttpRequestClient.api.getWineCabinetCategory(baseHeaderMap()) },
            mWineCabinetCategory,
            isShowToast = true,
            isShowLoading = true,
            url = "getcategory",
        )
    }

    fun getWineCabinet(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.getWineCabinet(baseHeaderMap(), mBody.toRequestBody()) },
            mWineCabinet,
            isShowToast = true,
            isShowLoading = true,
            url = "getwinecabinetv3",
        )
    }

    /**
     * Unlike the other calls, the map is passed to the api unchanged rather than through
     * toRequestBody.
     */
    fun getBottleConfig(body: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.getBottleConfig(baseHeaderMap(), body) },
            mPutBottleType,
            isShowToast = true,
            isShowLoading = true,
            url = "getbottleconfignew",
        )
    }

    fun sendBottle(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.sendBottle(baseHeaderMap(), mBody.toRequestBody()) },
            mSendBottle,
            isShowToast = true,
            isShowLoading = true,
            url = "sendbottle",
        )
    }

    fun getBottleContent(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.getBottleContent(baseHeaderMap(), mBody.toRequestBody()) },
            mBottleContent,
            isShowToast = true,
            isShowLoading = true,
            url = "getbottlenew",
        )
    }

    fun reportBottle(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.reportBottle(baseHeaderMap(), mBody.toRequestBody()) },
            mReportBottle,
            isShowToast = true,
            isShowLoading = true,
            url = "reportbottle",
        )
    }

    /**
     * Toast and loading flags are left out, so request's defaults apply here.
     */
    fun readBottle(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.readBottle(baseHeaderMap(), mBody.toRequestBody()) },
            mReadBottle,
            url = "readbottle"
        )
    }

    fun recordReplyBottle(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.recordReplyBottle(baseHeaderMap(), mBody.toRequestBody()) },
            mRecordReplyBottle,
            isShowToast = true,
            isShowLoading = true,
            url = "recordreplybottle",
        )
    }

    fun getWXPurchaseContent(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.getWXPurchaseContent(baseHeaderMap(), mBody.toRequestBody()) },
            mWXPurchaseContent,
            isShowToast = true,
            isShowLoading = true,
            url = "wxgoodprepay",
        )
    }

    /**
     * Both flags are off, so this call shows neither a toast nor the loading indicator.
     */
    fun getAiWingmanContent(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.getAiWingmanContent(baseHeaderMap(), mBody.toRequestBody()) },
            mAiWingmanContentRsp,
            isShowToast = false,
            isShowLoading = false,
            url = "getAiWingmanContent",
        )
    }

    fun getRandomHiGif(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.getRandomHiGif(baseHeaderMap(), mBody.toRequestBody()) },
            mRandomGiftRsp,
            isShowToast = false,
            isShowLoading = false,
        )
    }

}
