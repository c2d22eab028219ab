/*
 * Code-based login, returning a UserTokenEntity response.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.entity.UserTokenEntity
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

/**
 * 验证码快捷登录
 */
suspend fun loginByCode(params: HashMap<String, Any>): ApiResponse<UserTokenEntity> {
    // The caller's map is converted as is, so it must already hold every field, and no headers are
    // added.
    return HttpRequestClient.api.loginByCode(params.toRequestBody())
}
