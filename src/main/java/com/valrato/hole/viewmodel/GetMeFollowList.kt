/*
 * Suspends on the api's getMeFollowList call, sending the caller's map through toRequestBody with
 * baseHeaderMap headers, and returns its result.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.HttpRequestClient

internal suspend fun getMeFollowList(mBody: HashMap<String, Any>) =
    HttpRequestClient.api.getMeFollowList(
        baseHeaderMap(),
        mBody.toRequestBody()
    )
