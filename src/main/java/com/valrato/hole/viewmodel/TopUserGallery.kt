/*
 * Forwards a caller-built parameter map to the API's top user gallery call and returns its
 * response as is.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

internal suspend fun topUserGallery(mBody: HashMap<String, Any>): ApiResponse<Any> {
    // The header map is built again on every call, and the map becomes the request body.
    return HttpRequestClient.api.topUserGallery(baseHeaderMap(), mBody.toRequestBody())
}
