/*
 * Suspends while it sends the caller's map, converted by toRequestBody, with baseHeaderMap() to
 * api.changeUserBottleSticky and returns its result.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.HttpRequestClient
import java.util.HashMap

suspend fun changeUserBottleSticky(mBody: HashMap<String, Any>) = HttpRequestClient.api.changeUserBottleSticky(baseHeaderMap(), mBody.toRequestBody())
