/*
 * Wraps one backend call per method in the shared request helper from BaseViewModel, pairing each
 * call with its own LiveData field that callers observe for the ApiResponse. Every call builds
 * fresh headers through baseHeaderMap at the moment the lambda runs. Most methods serialize their
 * HashMap with toRequestBody, while getBottleConfig hands its map over unconverted. Calls differ
 * only in the loading flag and the apiName label they pass, and no method reads another's result.
 */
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

class CabinetViewModel : BaseViewModel() {


    /**
     * Twelve fields for twelve methods: each field is handed to exactly one request call, so an
     * observer of a field sees only that call's responses. The fields are public and mutable, so
     * code outside this class can also post to them.
     */
    val mWineCabinetCategory = MutableLiveData<ApiResponse<List<WineCabinetCategoryEntity>>>()
    val mWineCabinet = MutableLiveData<ApiResponse<WineCabinetEntity>>()
    /**
     * Filled by getBottleConfig, not by any method whose name mentions putting a bottle.
     */
    val mPutBottleType = MutableLiveData<ApiResponse<PutBottleEntity>>()
    val mSendBottle = MutableLiveData<ApiResponse<Any>>()
    val mBottleContent = MutableLiveData<ApiResponse<BottleContentEntity>>()
    val mReportBottle = MutableLiveData<ApiResponse<Any>>()
    val mReadBottle = MutableLiveData<ApiResponse<Any>>()
    val mRecordReplyBottle = MutableLiveData<ApiResponse<BottleReplyEntity>>()
    val mWXPurchaseContent = MutableLiveData<ApiResponse<WXPurchaseContentEntity>>()
    val mAiWingmanContentRsp = MutableLiveData<ApiResponse<AiWingmanContentRspEntity>>()
    /**
     * Filled by getBottlePutInfo, the one method that passes no apiName.
     */
    val mBottlePutInfoRsp = MutableLiveData<ApiResponse<BottlePutInfoEntity>>()
    val mRandomGiftRsp = MutableLiveData<ApiResponse<RandomGiftEntity>>()

    /**
     * Leaves out apiName, so request's default for that parameter is used. getRandomHiGif below
     * does the same.
     */
    fun getBottlePutInfo(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.getBottlePutInfo(baseHeaderMap(), mBody.toRequestBody()) },
            mBottlePutInfoRsp,
            showLoading = true,
        )
    }

    fun getWineCabinetCategory() {
        request(
            { HttpRequestClient.api.getWineCabinetCategory(baseHeaderMap()) },
            mWineCabinetCategory,
            showLoading = true,
            apiName = "getcategory",
        )
    }

    fun getWineCabinet(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.getWineCabinet(baseHeaderMap(), mBody.toRequestBody()) },
            mWineCabinet,
            showLoading = true,
            apiName = "getwinecabinetv3",
        )
    }

    /**
     * The map goes to the api method as it is, with no toRequestBody conversion, unlike every
     * other call here that takes a body.
     */
    fun getBottleConfig(body: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.getBottleConfig(baseHeaderMap(), body) },
            mPutBottleType,
            showLoading = true,
            apiName = "getbottleconfignew",
        )
    }

    /**
     * Only the ApiResponse wrapper of the result is typed, as Any, so observers get no typed
     * payload from sending.
     */
    fun sendBottle(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.sendBottle(baseHeaderMap(), mBody.toRequestBody()) },
            mSendBottle,
            showLoading = true,
            apiName = "sendbottle",
        )
    }

    fun getBottleContent(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.getBottleContent(baseHeaderMap(), mBody.toRequestBody()) },
            mBottleContent,
            showLoading = true,
            apiName = "getbottlenew",
        )
    }

    fun reportBottle(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.reportBottle(baseHeaderMap(), mBody.toRequestBody()) },
            mReportBottle,
            showLoading = true,
            apiName = "reportbottle",
        )
    }

    /**
     * The loading flag is left out, so request's default applies here.
     */
    fun readBottle(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.readBottle(baseHeaderMap(), mBody.toRequestBody()) },
            mReadBottle,
            apiName = "readbottle"
        )
    }

    /**
     * The response lands in mRecordReplyBottle as a BottleReplyEntity, unlike reportBottle and
     * readBottle, whose payload is typed Any.
     */
    fun recordReplyBottle(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.recordReplyBottle(baseHeaderMap(), mBody.toRequestBody()) },
            mRecordReplyBottle,
            showLoading = true,
            apiName = "recordreplybottle",
        )
    }

    /**
     * The apiName label "wxgoodprepay" is not derived from the method name. Anything keyed on that
     * label must use this string as written.
     */
    fun getWXPurchaseContent(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.getWXPurchaseContent(baseHeaderMap(), mBody.toRequestBody()) },
            mWXPurchaseContent,
            showLoading = true,
            apiName = "wxgoodprepay",
        )
    }

    /**
     * The loading flag is off, so this call shows no loading indicator.
     */
    fun getAiWingmanContent(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.getAiWingmanContent(baseHeaderMap(), mBody.toRequestBody()) },
            mAiWingmanContentRsp,
            showLoading = false,
            apiName = "getAiWingmanContent",
        )
    }

    /**
     * Shows no loading indicator and passes no apiName, so request's default label applies. The
     * result is typed RandomGiftEntity and lands in mRandomGiftRsp.
     */
    fun getRandomHiGif(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.getRandomHiGif(baseHeaderMap(), mBody.toRequestBody()) },
            mRandomGiftRsp,
            showLoading = false,
        )
    }

}
