/*
 * Redeems a rewarded-video ad reward by posting the caller's map with the base header map; the
 * response is returned unchanged, so callers must check its status themselves.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.entity.vip.VideoADRewardInfoEntity
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

/**
 * 激励视频奖励兑换接口
 */
suspend fun conversionVideoADRewardRequest(mBody: HashMap<String, Any>) : ApiResponse<VideoADRewardInfoEntity> {
    val response = HttpRequestClient.api.conversionVideoADReward(headers = baseHeaderMap() ,  body = mBody.toRequestBody())
    return response
}
