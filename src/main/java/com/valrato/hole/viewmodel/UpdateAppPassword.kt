/*
 * Forwards a caller-built parameter map to the API's app password update call and returns its
 * response, whose payload is a String.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

internal suspend fun updateAppPassword(mBody: HashMap<String, Any>): ApiResponse<String> {
    // The header map is built again on every call, and the map becomes the request body.
    return HttpRequestClient.api.updateAppPassword(baseHeaderMap(), mBody.toRequestBody())
}
