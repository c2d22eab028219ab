/*
 * Token refresh that returns a new UserTokenEntity response.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.entity.UserTokenEntity
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

/**
 * 刷新用户Token
 */
suspend fun refreshToken(): ApiResponse<UserTokenEntity> {
    // Takes no parameters, so everything the request carries comes from baseHeaderMap().
    return HttpRequestClient.api.refreshToken(baseHeaderMap())
}
