/*
 * Sends the caller's map as the body of a last-token check, without the base header map, and
 * returns the response unchanged.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.entity.CheckTokenRsp
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

suspend fun checkLastTokenRequest(mBody: HashMap<String, Any>) : ApiResponse<CheckTokenRsp> {
    val response = HttpRequestClient.api.checkLastToken(mBody.toRequestBody())
    return response
}
