/*
 * Holds the cert response LiveData and fills it through the base class request helper with the
 * getHoleCert API call, sent with the base header map.
 */
package com.valrato.hole.manger

import androidx.lifecycle.MutableLiveData
import com.valrato.hole.base.BaseViewModel
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.request
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

class DeviceIdsViewModel : BaseViewModel() {


    val mCertString : MutableLiveData<ApiResponse<String>> = MutableLiveData()

    fun getHoleCert(){


        request({
            HttpRequestClient.api.getHoleCert(baseHeaderMap())
        }, mCertString)
    }
}
