/*
 * Uploads a notice setting as a user action through the HTTP API client.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.entity.UploadUserActionRspEntity
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

suspend fun loginViewModelUploadNoticeConfig(status: String): ApiResponse<UploadUserActionRspEntity> {

    // apply returns the same map, so the action entry is part of the body that gets converted.
    return HttpRequestClient.api.uploadUserAction(baseHeaderMap(), basePostBody().apply {
        put("action", status)
    }.toRequestBody())


}
