/*
 * Sends baseHeaderMap() and the converted map to api.conversionVideoADReward; because it suspends,
 * callers must run it inside a coroutine.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.HttpRequestClient
import java.util.HashMap

suspend fun conversionVideoADReward(mBody: HashMap<String, Any>) = HttpRequestClient.api.conversionVideoADReward(baseHeaderMap(), mBody.toRequestBody())
