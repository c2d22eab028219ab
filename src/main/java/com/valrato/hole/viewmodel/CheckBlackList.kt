/*
 * Passes baseHeaderMap() and the map turned into a request body to api.checkBlackList and returns
 * that call's result.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.HttpRequestClient
import java.util.HashMap

suspend fun checkBlackList(mBody: HashMap<String, Any>) = HttpRequestClient.api.checkBlackList(baseHeaderMap(), mBody.toRequestBody())
