/*
 * Logout call whose response payload is a plain String.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

/**
 * 退出登录
 */
suspend fun logout(): ApiResponse<String> {
    // Only baseHeaderMap() is sent, and no request body.
    return HttpRequestClient.api.logout(baseHeaderMap())
}
