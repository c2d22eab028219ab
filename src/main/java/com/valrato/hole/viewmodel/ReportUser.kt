/*
 * Forwards the caller's map to HttpRequestClient.api.reportUser with baseHeaderMap().
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

suspend fun reportUser(
    mBody: HashMap<String, Any>
): ApiResponse<String> {
    // The String-typed response goes back to the caller without inspection.
    return HttpRequestClient.api.reportUser(baseHeaderMap(), mBody.toRequestBody())
}
