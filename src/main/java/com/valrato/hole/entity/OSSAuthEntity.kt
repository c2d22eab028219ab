/*
 * Bundles OSS access keys, security token, expiration and bucket endpoint with an upload file name
 * and local path, the only two mutable fields.
 */
package com.valrato.hole.entity

data class OSSAuthEntity(
    val status_code: String,
    val access_key_id: String,
    val access_key_secret: String,
    val security_token: String,
    val expiration: String,
    val bucket_name: String,
    val host_name: String,
    val end_point: String,
    var uploadFileName: String,
    var localFilePath: String
)
