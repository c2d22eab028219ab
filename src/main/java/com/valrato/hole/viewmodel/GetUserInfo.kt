/*
 * Requests user info through HttpRequestClient.api.getUserInfo and returns its ApiResponse
 * directly.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.entity.userInfo.UserInfoEntity
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

suspend fun getUserInfo(): ApiResponse<UserInfoEntity> {
    // Unlike the map-taking wrappers, the body comes only from basePostBody(), so the caller
    // passes no parameters.
    return HttpRequestClient.api.getUserInfo(baseHeaderMap(), basePostBody().toRequestBody())
}
