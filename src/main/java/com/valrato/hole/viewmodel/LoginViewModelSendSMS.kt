/*
 * Sends an SMS code request, and the response payload is a String.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

/**
 * 发送短信验证码
 */
suspend fun sendSMS(params: HashMap<String, Any>): ApiResponse<String> {
    // The map is converted as is, and no headers are added.
    return HttpRequestClient.api.sendSMS(params.toRequestBody())
}
