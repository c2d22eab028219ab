/*
 * Silent login whose result is an AppSimpleRsp, not a token entity.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.entity.AppSimpleRsp
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

/**
 * 内部静默登录接口
 */
suspend fun loginByLastToken(params: HashMap<String, Any>): ApiResponse<AppSimpleRsp> {
    // The caller's map is converted as is, so it must already hold every field, and no headers are
    // added.
    return HttpRequestClient.api.loginByLastToken(params.toRequestBody())
}
