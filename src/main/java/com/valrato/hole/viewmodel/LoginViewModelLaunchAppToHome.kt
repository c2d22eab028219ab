/*
 * Wraps the launch request that yields a LaunchAppEntity as a suspend function.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.entity.LaunchAppEntity
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

suspend fun launchAppToHome(): ApiResponse<LaunchAppEntity> {
    // Only baseHeaderMap() is passed, and no request body is built.
    return HttpRequestClient.api.launchAppToHome(baseHeaderMap())
}
