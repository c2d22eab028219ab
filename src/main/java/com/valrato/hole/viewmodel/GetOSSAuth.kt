/*
 * Awaits the api's deferred getOSSAuthAsync result, then attaches the given upload name and local
 * path to its data.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.network.HttpRequestClient

internal suspend fun getOSSAuth(uploadFileName: String, localFilePath: String) =
    HttpRequestClient.api.getOSSAuthAsync().await()
        .apply {
            // The ?. calls skip both assignments when data is null; apply still returns the
            // response.
            this.data?.uploadFileName = uploadFileName
            this.data?.localFilePath = localFilePath
        }
