/*
 * Fetches the user's activity banner list without headers or body and returns the response as
 * received.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.entity.wine.WineCabinetEntity
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

/**
 * 用户活动列表
 */
suspend fun userActivityRequest() : ApiResponse<List<WineCabinetEntity.BannerEntity>> {
    val response = HttpRequestClient.api.getUserActivity()
    return response
}
