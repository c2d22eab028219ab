/*
 * Exposes api.getVipExtraDays under the name getExtraVipDays and sends it baseHeaderMap() plus the
 * map converted by toRequestBody.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.HttpRequestClient
import java.util.HashMap

suspend fun getExtraVipDays(mBody: HashMap<String, Any>) = HttpRequestClient.api.getVipExtraDays(baseHeaderMap(),mBody.toRequestBody())
