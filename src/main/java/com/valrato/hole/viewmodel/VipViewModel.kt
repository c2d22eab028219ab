/*
 * Wraps three server calls that share one pattern: each method turns the caller's map into a
 * request body, adds the common headers from baseHeaderMap(), and hands the call to the shared
 * request helper. That helper stores the resulting ApiResponse in the LiveData paired with the
 * call. UI code observes those holders to get results.
 */
package com.valrato.hole.viewmodel

import androidx.lifecycle.MutableLiveData
import com.valrato.hole.base.BaseViewModel
import com.valrato.hole.entity.WelfareGetRspEntity
import com.valrato.hole.entity.vip.AppVipV3Info
import com.valrato.hole.entity.vip.WXPurchaseContentEntity
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.request
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

class VipViewModel : BaseViewModel() {

    /**
     * Each holder keeps only the latest response of its own call, so a repeated call replaces the
     * earlier value.
     */
    val mVipProductInfo = MutableLiveData<ApiResponse<AppVipV3Info>>()
    val mWelfareGetInfo = MutableLiveData<ApiResponse<WelfareGetRspEntity>>()
    val mWXPurchaseContent = MutableLiveData<ApiResponse<WXPurchaseContentEntity>>()

    fun welfareGet(mBody: HashMap<String, Any>) {

        // The call sits in a lambda, so it runs only when request invokes it, and the headers are
        // built at that moment too.
        request({
            HttpRequestClient.api.userWelfareGet(
                baseHeaderMap(),
                mBody.toRequestBody()
            )
        }, mWelfareGetInfo, true, true)

    }

    fun getVipProductInfo(body: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.vipPageContent(
                baseHeaderMap(),
                body.toRequestBody()
            )
        }, mVipProductInfo, true, true)
    }

    fun getWXPurchaseContent(mBody: HashMap<String, Any>) {

        // Same flow as the calls above, except it passes one extra string argument to request.
        request(
            {
                HttpRequestClient.api.getWXPurchaseContent(
                    baseHeaderMap(),
                    mBody.toRequestBody()
                )
            },
            mWXPurchaseContent,
            true, true, "wxgoodprepay"
        )
    }
}
