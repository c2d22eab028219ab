/*
 * Sends the caller's map as the body of an update check, without the base header map, and returns
 * the response as is.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.entity.AppCheckUpdateEntity
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

suspend fun checkAppUpdateRequest(mBody: HashMap<String, Any>) : ApiResponse<AppCheckUpdateEntity> {
    val response = HttpRequestClient.api.checkAppUpdate(mBody.toRequestBody())
    return response
}
