/*
 * Exposes api.userCouponList under the name couponList and sends it baseHeaderMap() plus the map
 * converted by toRequestBody.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.HttpRequestClient
import java.util.HashMap

suspend fun couponList(mBody: HashMap<String, Any>) = HttpRequestClient.api.userCouponList(baseHeaderMap(), mBody.toRequestBody())
