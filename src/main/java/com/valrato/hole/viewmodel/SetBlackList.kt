/*
 * Sends the caller's map to HttpRequestClient.api.setBlackList with baseHeaderMap().
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

suspend fun setBlackList(
    mBody: HashMap<String, Any>
): ApiResponse<String> {
    // Like reportUser, this returns the String-typed ApiResponse as is and sends mBody without
    // checks.
    return HttpRequestClient.api.setBlackList(baseHeaderMap(), mBody.toRequestBody())
}
