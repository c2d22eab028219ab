/*
 * Suspends on the api's getFollowMeList call, sending the caller's map through toRequestBody with
 * baseHeaderMap headers, and returns its result.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.HttpRequestClient

internal suspend fun getFollowMeList(mBody: HashMap<String, Any>) =
    HttpRequestClient.api.getFollowMeList(
        baseHeaderMap(),
        mBody.toRequestBody()
    )
