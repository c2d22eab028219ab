/*
 * Posts the caller's map with the base header map to fetch a whole UserExtraInfoEntity, whereas
 * charactersRequest returns its nested UserExtraInfo; the response is returned unchanged.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.entity.userInfo.UserExtraInfoEntity
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

suspend fun userExtraInfosRequest(mBody: HashMap<String, Any>) : ApiResponse<UserExtraInfoEntity> {
    val response = HttpRequestClient.api.getUserExtraInfos(headers = baseHeaderMap(), body = mBody.toRequestBody())
    return response
}
