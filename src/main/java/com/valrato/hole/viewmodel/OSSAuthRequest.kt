/*
 * Fetches OSS authorization by awaiting a deferred call, then records the upload file name and
 * local path on the returned data.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.entity.OSSAuthEntity
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

/**
 * 获取 OSS 授权，并在返回数据上记下上传文件名与本地文件路径
 */
suspend fun ossAuthRequest(uploadFileName:String, localFilePath:String) : ApiResponse<OSSAuthEntity> {
    val response = HttpRequestClient.api.getOSSAuthAsync().await()
    // If data is null, both assignments are skipped and the response comes back unchanged.
    response.data?.uploadFileName = uploadFileName
    response.data?.localFilePath = localFilePath
    return response
}
