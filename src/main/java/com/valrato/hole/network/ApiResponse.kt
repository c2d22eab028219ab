/*
 * Wraps a server reply so it can be handled as a BaseResponse, with the generic payload in data
 * and the overrides mapping code and message onto the base accessors.
 */
package com.valrato.hole.network

import com.valrato.hole.base.BaseResponse

data class ApiResponse<T>(
    var code: Int = 0,
    var message: String = "",
    var data: T? = null,
    var vip_source: String? = "",
    var need_vip_kind: Int? = 0,
    var extra: Any? = null,
    var title: String = ""
) : BaseResponse<T>() {

    override fun isSuccess(): Boolean {
        // Any instance left with the default code of 0 counts as success.
        return code == 0
    }

    override fun getResponseCode(): Int {
        return code
    }

    override fun getResponseData(): T? {
        return data
    }

    override fun getResponseMsg(): String {
        return message
    }
}
