/*
 * Sends the map as the body of the welfare-list call with base headers, suspends until it
 * completes, and returns its ApiResponse unchanged.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.entity.WelfareListEntity
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

private suspend fun welfareList(mBody: HashMap<String, Any>): ApiResponse<WelfareListEntity> {
    val header = baseHeaderMap()
    val body = mBody.toRequestBody()
    return HttpRequestClient.api.userWelfareList(header, body)
}
