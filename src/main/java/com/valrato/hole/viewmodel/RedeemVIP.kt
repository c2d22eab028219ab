/*
 * Hands the caller's map to HttpRequestClient.api.redeemVIP with baseHeaderMap() and returns the
 * RedeemVIPRspEntity response unchanged.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.entity.vip.RedeemVIPRspEntity
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

suspend fun redeemVIP(
    mBody: HashMap<String, Any>
): ApiResponse<RedeemVIPRspEntity> {
    // No check on mBody happens here.
    return HttpRequestClient.api.redeemVIP(baseHeaderMap(), mBody.toRequestBody())
}
