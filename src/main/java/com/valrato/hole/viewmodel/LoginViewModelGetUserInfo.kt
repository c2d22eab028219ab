/*
 * Requests a UserInfoEntity through the shared HttpRequestClient API in one suspending call.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.entity.userInfo.UserInfoEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

/**
 * 用户基本信息
 */
suspend fun getUserInfo(): ApiResponse<UserInfoEntity> {
    // The body comes from basePostBody() rather than from caller input, sent with baseHeaderMap().
    return HttpRequestClient.api.getUserInfo(baseHeaderMap(), basePostBody().toRequestBody())
}
