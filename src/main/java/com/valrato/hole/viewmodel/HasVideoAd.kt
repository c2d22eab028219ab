/*
 * Passes the caller's map to HttpRequestClient.api.hasVideoAd along with baseHeaderMap() and
 * returns the HasVideoAdRspEntity response.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.entity.vip.HasVideoAdRspEntity
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

suspend fun hasVideoAd(
    mBody: HashMap<String, Any>
): ApiResponse<HasVideoAdRspEntity> {
    // mBody goes through toRequestBody without filtering.
    return HttpRequestClient.api.hasVideoAd(baseHeaderMap(), mBody.toRequestBody())
}
