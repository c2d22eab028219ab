/*
 * Sends the caller's map to HttpRequestClient.api.getUserRankingList with baseHeaderMap() and
 * returns its ApiResponse as is.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.entity.bar.WealthRankingEntity
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

suspend fun getUserRankingList(
    mBody: HashMap<String, Any>
): ApiResponse<List<WealthRankingEntity>> {
    // This suspends until the api call returns, so call it only from a coroutine.
    return HttpRequestClient.api.getUserRankingList(baseHeaderMap(), mBody.toRequestBody())
}
