/*
 * Requests the cold-start app configuration by sending the caller's map as the body plus the base
 * header map, and returns the response without checking its status or data.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.entity.ColdOpenAppConfigEntity
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

suspend fun coldOpenAppConfigRequest(mBody: HashMap<String, Any>) : ApiResponse<ColdOpenAppConfigEntity> {
    val response = HttpRequestClient.api.coldOpenAppConfig(
        headers = baseHeaderMap() ,
        body = mBody.toRequestBody())
    return response
}
