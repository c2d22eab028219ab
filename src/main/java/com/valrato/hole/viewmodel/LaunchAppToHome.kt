/*
 * Fetches a LaunchAppEntity through HttpRequestClient.api.launchAppToHome.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.entity.LaunchAppEntity
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

suspend fun launchAppToHome(): ApiResponse<LaunchAppEntity> {
    // Only baseHeaderMap() is passed; this call sends no request body.
    return HttpRequestClient.api.launchAppToHome(baseHeaderMap())
}
