/*
 * Number-authorisation login, returning a UserTokenEntity response.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.entity.UserTokenEntity
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

/**
 * 本机号码授权登录
 */
suspend fun loginByGY(params: HashMap<String, Any>): ApiResponse<UserTokenEntity> {
    // The caller's map is converted as is, so it must already hold every field, and no headers are
    // added.
    return HttpRequestClient.api.loginByGY(params.toRequestBody())
}
