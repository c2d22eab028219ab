/*
 * Fetches app configuration through the shared API client with no headers or body, and returns the
 * response unchanged.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.entity.AppConfigsEntity
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

suspend fun appConfigsRequest() : ApiResponse<AppConfigsEntity> {
    val response = HttpRequestClient.api.getAppConfigs()
    return response
}
