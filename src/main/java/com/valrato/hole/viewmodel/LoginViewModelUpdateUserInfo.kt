/*
 * Sends a user-info update through the HTTP API client.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.entity.userInfo.UpdateUserInfoResult
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

suspend fun loginViewModelUpdateUserInfo(headers: HashMap<String, String>, mBody: HashMap<String, Any>): ApiResponse<UpdateUserInfoResult> {


    // Only the body map goes through toRequestBody; the caller's headers map is passed directly.
    return HttpRequestClient.api.updateUserInfo(headers, mBody.toRequestBody())


}
