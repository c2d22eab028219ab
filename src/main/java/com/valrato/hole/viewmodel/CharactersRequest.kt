/*
 * Sends the caller's map, converted by toRequestBody, together with the headers from baseHeaderMap
 * to the characters endpoint, and returns the response without inspecting or unwrapping it.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.entity.userInfo.UserExtraInfoEntity
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

suspend fun charactersRequest(mBody: HashMap<String, Any>) : ApiResponse<UserExtraInfoEntity.UserExtraInfo> {
    val response = HttpRequestClient.api.getCharacters(headers = baseHeaderMap(), body = mBody.toRequestBody())
    return response
}
