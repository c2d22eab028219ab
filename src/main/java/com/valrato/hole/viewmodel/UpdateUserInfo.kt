/*
 * Forwards a caller-built parameter map to the API's user info update call and returns its
 * response, typed as UpdateUserInfoResult.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.entity.userInfo.UpdateUserInfoResult
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

internal suspend fun updateUserInfo(mBody: HashMap<String, Any>): ApiResponse<UpdateUserInfoResult> {
    // The header map is built again on every call, and the map becomes the request body.
    return HttpRequestClient.api.updateUserInfo(baseHeaderMap(), mBody.toRequestBody())
}
