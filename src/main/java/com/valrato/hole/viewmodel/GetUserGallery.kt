/*
 * Forwards the caller's map to HttpRequestClient.api.getUserGallery with baseHeaderMap() and
 * returns the ApiResponse unchanged.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.entity.userInfo.UserGalleryEntity
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

suspend fun getUserGallery(
    mBody: HashMap<String, Any>
): ApiResponse<UserGalleryEntity> {
    // This suspends, so call it from a coroutine; mBody is converted, not checked.
    return HttpRequestClient.api.getUserGallery(baseHeaderMap(), mBody.toRequestBody())
}
