/*
 * Takes no input: builds the body from basePostBody through toRequestBody, adds baseHeaderMap
 * headers, and returns the getMineTabVipInfo result.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.HttpRequestClient

internal suspend fun getMineTabVipInfo() =
    HttpRequestClient.api.getMineTabVipInfo(
        baseHeaderMap(),
        basePostBody().toRequestBody()
    )
