/*
 * Forwards the caller's map to HttpRequestClient.api.hiUserAction with baseHeaderMap().
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

/**
 * The payload is typed Any, so any use of it needs a cast by the caller.
 */
suspend fun hiUserAction(
    mBody: HashMap<String, Any>
): ApiResponse<Any> {
    return HttpRequestClient.api.hiUserAction(baseHeaderMap(), mBody.toRequestBody())
}
