/*
 * Loads purchase content for the first-recharge dialog: getWXPurchaseContent hands an API call to
 * the shared request helper, and the ApiResponse is delivered through mWXPurchaseContent to
 * observers.
 */
package com.valrato.hole.ui.dialog

import androidx.lifecycle.MutableLiveData
import com.valrato.hole.base.BaseViewModel
import com.valrato.hole.entity.vip.WXPurchaseContentEntity
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.request
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient
import java.util.HashMap

class FirstRechargeViewModel : BaseViewModel() {
    /**
     * Has no value until the first request completes, so observers see nothing before
     * getWXPurchaseContent is called.
     */
    val mWXPurchaseContent = MutableLiveData<ApiResponse<WXPurchaseContentEntity>>()

    /**
     * The loading indicator is turned on; mBody is sent as the request body.
     */
    fun getWXPurchaseContent(mBody: HashMap<String, Any>) {
        // Headers are rebuilt with baseHeaderMap on every call, and apiName tags the call as
        // wxgoodprepay.
        request(block = {
            HttpRequestClient.api.getWXPurchaseContent(
                baseHeaderMap(),
                body = mBody.toRequestBody()
            )
        }, resultLiveData = mWXPurchaseContent, showLoading = true, apiName = "wxgoodprepay")
    }
}
