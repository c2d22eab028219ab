/*
 * Forwards a caller-built parameter map to the API's user action upload call and returns its
 * response, typed as UploadUserActionRspEntity.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.entity.UploadUserActionRspEntity
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

internal suspend fun uploadUserAction(mBody: HashMap<String, Any>): ApiResponse<UploadUserActionRspEntity> {
    // The header map is built again on every call, and the map becomes the request body.
    return HttpRequestClient.api.uploadUserAction(baseHeaderMap(), mBody.toRequestBody())
}
