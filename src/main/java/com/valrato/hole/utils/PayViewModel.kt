/*
 * Drives the WeChat purchase flow for the UI. One call fetches the purchase content and the other
 * checks an order. Each method turns the caller's map into a request body, adds the base headers,
 * and passes the API call to the shared request helper with its own LiveData, so observers of
 * mWXPurchaseContent and mWXPurchaseCheck see the matching responses.
 */
package com.valrato.hole.utils

import androidx.lifecycle.MutableLiveData

import com.valrato.hole.base.BaseViewModel
import com.valrato.hole.entity.vip.WXPuchaseCheckEntity
import com.valrato.hole.entity.vip.WXPurchaseContentEntity
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.request
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

class PayViewModel : BaseViewModel() {

    val mWXPurchaseContent = MutableLiveData<ApiResponse<WXPurchaseContentEntity>>()
    val mWXPurchaseCheck = MutableLiveData<ApiResponse<WXPuchaseCheckEntity>>()
    /**
     * 获取要购买的商品
     */
    fun getWXPurchaseContent(mBody : HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.getWXPurchaseContent(baseHeaderMap(), mBody.toRequestBody()) },
            mWXPurchaseContent,
            apiName = "wxgoodprepay"
        )
    }

    /**
     * Same pattern as getWXPurchaseContent, but it calls the wxPurchaseCheck API and fills
     * mWXPurchaseCheck.
     */
    fun wxPurchaseCheck(mBody : HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.wxPurchaseCheck(baseHeaderMap(), mBody.toRequestBody()) },
            mWXPurchaseCheck,
            apiName = "wxcheckorder"
        )
    }

}
